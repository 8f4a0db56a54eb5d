/*
 * Main screen that sets up a device pager, a bottom sheet and two buttons, then keeps each
 * device's channel states up to date. On every resume it restores a saved session if there is one,
 * opens a WebSocket for pushed updates and polls each stored device over HTTP. Both paths turn a
 * raw value into a status string plus JSON metadata and store it through
 * ChannelViewModel.updateState. onCreate must build httpClient and webSocketRequest before
 * onResume uses them, and the socket is cancelled in onStop.
 */
package com.dalsaro.smarthome.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Room
import com.dalsaro.smarthome.vo.ChannelFound
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ActivityInitializer
import unnamed.ChannelViewModel
import unnamed.DeviceModel
import unnamed.DevicePagerAdapter
import unnamed.DialogHolder
import unnamed.PageChangeListener
import unnamed.RoomModel
import unnamed.RoomsObserver
import unnamed.ClickHandler
import unnamed.ChannelTypes as StatusMapper
import com.google.gson.Gson
import unnamed.getApiService
import unnamed.loadInitialData
import unnamed.restoreSession

class MainActivity : AppCompatActivity() {

    /**
     * Set in onCreate, but onResume builds its own ActivityInitializer from the application
     * context instead of reusing this field.
     */
    private var sessionManager: ActivityInitializer? = null
    private val roomViewModel: RoomModel by viewModels()
    private val deviceStateViewModel: ChannelViewModel by viewModels()
    private val deviceViewModel: DeviceModel by viewModels()


    private lateinit var pagerAdapter: DevicePagerAdapter

    val rooms = ArrayList<Room>()
    private lateinit var bottomSheetDialog: BottomSheetDialog
    var dialogHolder:DialogHolder? = null

    /**
     * These lateinit fields are set in onCreate or connectWebSocket. Reading webSocket before
     * connectWebSocket assigns it throws UninitializedPropertyAccessException, which is why the
     * callers wrap it in try/catch.
     */
    private lateinit var httpClient: OkHttpClient
    private lateinit var webSocket: WebSocket
    private lateinit var webSocketRequest: Request
    private lateinit var webSocketListener: WebSocketListener

    var placeholderView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        this.sessionManager = ActivityInitializer(this)

        this.pagerAdapter = DevicePagerAdapter(this, supportFragmentManager)
        bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)

        val layoutMain = findViewById<LinearLayout>(R.id.layoutMain)
        layoutMain.setBackgroundResource(R.drawable.background_main)

        // RoomsObserver gets the activity so it can react to each change of the room list.
        roomViewModel.roomList.observe(this, RoomsObserver(this))

        (findViewById<View>(R.id.viewPager) as ViewPager).offscreenPageLimit = 1
        (findViewById<View>(R.id.viewPager) as ViewPager).adapter = pagerAdapter
        (findViewById<View>(R.id.viewPager) as ViewPager).addOnPageChangeListener(PageChangeListener(this))

        val btnMenu = findViewById<Button>(R.id.btnMenu)
        // Both buttons share the ClickHandler type, and the integer given to each is what tells
        // the two apart.
        btnMenu.setOnClickListener(ClickHandler(0, this))

        val btnList = findViewById<AppCompatImageView>(R.id.btnList)
        btnList.setOnClickListener(ClickHandler(1, this))

        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default and is not cancelled
        // when the activity is destroyed.
        GlobalScope.launch {
            loadInitialData(this@MainActivity)
        }


        // Built once per activity instance; each connectWebSocket call on resume reuses this
        // client and request.
        httpClient = OkHttpClient()
        webSocketRequest = Request.Builder()
            .url("wss://ws.server.example:8105")
            .build()
    }

    override fun onResume() {
        super.onResume()
        val sessionWrapper = ActivityInitializer(applicationContext)
        if (sessionWrapper.hasSession()) {
            // restoreSession runs on the main dispatcher, so it can touch the UI.
            GlobalScope.launch(Dispatchers.Main) {
                restoreSession(sessionWrapper, this@MainActivity)
            }
        }
        // The socket is connected first so that webSocket is assigned before syncDeviceStates
        // sends on it. If either call throws, the error is only printed, and a failed connect also
        // skips the sync.
        try {
            connectWebSocket()
            syncDeviceStates()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The Runnable is run directly, so the loop runs on the calling thread, which is the main
     * thread when called from onResume. For each entry of both listed types it sends "@" plus the
     * netid over the socket, then starts one coroutine per entry for the HTTP fetch.
     */
    private fun syncDeviceStates() {
        val runnable = Runnable {
            val deviceList = deviceStateViewModel.deviceStates.getAllDeviceState()
            for (entry in deviceList) {

                if (entry.type == "Generic Wi-Fi Device" || entry.type == "Home Assistant") {
                    try {
                        webSocket.send("@" + entry.netid)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                GlobalScope.launch {
                    try {

                        val netId = entry.netid
                        // The !! throws if no device matches the netid; the catch below then drops
                        // only this entry's coroutine.
                        val device = deviceViewModel.findByNetid(netId)!!


                        if (entry.type == "Generic Wi-Fi Device") {
                            val list: MutableList<ChannelFound> = getApiService().getChannels(netId, entry.keyDevice)

                            for (channel in list) {

                                // Worked cases: a null position keeps channel.state. An id
                                // containing "garage" with position "0" becomes "open", and any
                                // other position becomes "closed". Any other id with position "45"
                                // becomes "45%".
                                var status = if (channel.position == null) {
                                    channel.state
                                } else {
                                    if ((channel.id).contains("garage")) {
                                        if (channel.position == "0") "open" else "closed"
                                    } else {
                                        channel.position + "%"
                                    }
                                }

                                // Only "close", in any letter case, is rewritten as "closed";
                                // every other value keeps its original case.
                                when (status.toLowerCase()) {
                                    "close" -> {
                                        status = "closed"
                                    }
                                }

                                // The whole channel object is serialised with Gson and stored as
                                // the metadata.
                                val metadata = Gson().toJson(channel)
                                deviceStateViewModel.updateState(device.id, channel.id, status, metadata)
                            }
                        } else if (entry.type == "Home Assistant") {
                            // The token is sent with a "Bearer " prefix, and keyDevice is passed
                            // as both the first and the last argument.
                            val statesStr = getApiService().getStates(
                                entry.keyDevice,
                                "Bearer " + entry.token,
                                entry.netid,
                                entry.keyDevice
                            )
                            val states = JSONArray(statesStr)
                            val len = states.length()

                            for (i in 0 until len) {
                                val state = states.getJSONObject(i)
                                val attributes = state.getJSONObject("attributes")
                                var status = state.getString("state")

                                when (status.toLowerCase()) {
                                    "close" -> {
                                        status = "closed"
                                    }
                                }

                                val entityId = state.getString("entity_id")

                                // Only entities that pass isControllableEntity and carry a
                                // friendly_name attribute are stored; their metadata is the
                                // attributes object as JSON.
                                if (StatusMapper.isControllableEntity(entityId) &&
                                    attributes.has("friendly_name")
                                ) {
                                    val metadataStr = attributes.toString()
                                    deviceStateViewModel.updateState(
                                        device.id,
                                        entityId,
                                        status,
                                        metadataStr
                                    )
                                }
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }

        }
        runnable.run()
    }


    fun connectWebSocket() {
// The WebSocketListener handles incoming messages and connection events.
        webSocketListener = object : WebSocketListener() {
            // OkHttp calls this on its own thread. Each message is read as {"source": netid,
            // "message": [...]}. Within each item, "id" wins over "entity_id" and "position" (with
            // "%" added) wins over "state".
            override fun onMessage(webSocket: WebSocket, text: String) {
                Log.d("Websocket", text)

                try {
                    val jo = JSONObject(text)
                    val netId = jo.getString("source")
                    // A missing device or a malformed field throws, and this aborts every
                    // remaining item of the message, not just one.
                    val device = deviceViewModel.findByNetid(netId)!!
                    val joArray = jo.getJSONArray("message")
                    val len = joArray.length()

                    for (i in 0 until len) {
                        val ch = joArray.getJSONObject(i)
                        val targetId = if (ch.has("id")) ch.getString("id") else ch.getString("entity_id")
                        var value = if (ch.has("position")) ch.getString("position") + "%" else ch.getString("state")
                        if (targetId.contains("garage") && ch.has("position")) {
                            // For garage items the position is read as an int, so 0 becomes "open"
                            // and any other number becomes "closed".
                            value = if (ch.getInt("position") == 0) "open" else "closed"
                        }
                        // When "attributes" is an object, getString returns its JSON text; without
                        // it, the whole item is stored.
                        val metadata = if (ch.has("attributes")) ch.getString("attributes") else ch.toString()
                        deviceStateViewModel.updateState(device.id, targetId, value, metadata)
                    }




                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }


            // A failure is only logged and nothing reconnects here; a new socket is opened on the
            // next onResume.
            override fun onFailure(
                webSocket: WebSocket,
                t: Throwable,
                response: Response?
            ) {
                Log.e("Websocket", t.toString())
            }
        }

        // Create the WebSocket connection using the configured request and listener.
        webSocket = httpClient.newWebSocket(webSocketRequest, webSocketListener)
    }


    override fun onStop() {
        super.onStop()
        try {
            // cancel drops any queued messages and closes the socket at once. The catch also
            // covers the case where connectWebSocket never assigned the socket.
            webSocket.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * These accessors let other classes such as the observers and handlers reach private members
     * through an activity reference.
     */
    companion object {
        fun getDeviceStateViewModel(activity: MainActivity): ChannelViewModel {
            return activity.deviceStateViewModel
        }

        fun getBottomSheetDialog(activity: MainActivity): BottomSheetDialog {
            return activity.bottomSheetDialog
        }

        fun getPagerAdapter(activity: MainActivity): DevicePagerAdapter {
            return activity.pagerAdapter
        }

    }
}

/*
 * Shows a media player channel's status and its list of input sources, and sends control commands
 * for that channel to a remote service. onCreate observes the channel LiveData and rebuilds the
 * title and the sorted source list on each change. It then loads the device and wires the buttons
 * to controlTV. controlTV marks the channel "loading", posts the command in a coroutine, and
 * writes "on", "off" or "error" back through the view model, which fires the observer again.
 * onStart opens a WebSocket whose listener gets the channel view model, and onStop cancels it;
 * onStart reads currentDevice, so it depends on onCreate having set it.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.model.TVChanel
import kotlinx.android.synthetic.main.fragment_tv.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import org.json.JSONObject
import unnamed.ChannelIconMap
import unnamed.ChannelModel
import unnamed.ChannelWebSocketListener
import unnamed.DeviceModel
import unnamed.RoomModel
import unnamed.TVChanelComparator
import unnamed.TvChannelAdapter
import unnamed.getApiService

class ControlTVActivity : AppCompatActivity() {
    private val deviceViewModel : DeviceModel by viewModels()
    private val channelViewModel: ChannelModel by viewModels()
    private val roomViewModel : RoomModel by viewModels()
    lateinit var webSocket : WebSocket
    private val iconMap = ChannelIconMap()
    private var adapter = TvChannelAdapter(iconMap)
    /**
     * Set only by the observer, from status "on" or "off"; "loading" and "error" leave it
     * unchanged, so controlTV can restore the last known power state after a call.
     */
    var isPowerOn = false
    /**
     * Held only in this activity and not read from the channel's attributes, so it starts false
     * each time the screen opens.
     */
    var isMuted = false
    lateinit var currentChannel: Channel
    lateinit var currentDevice: Device
    var currentRoomName: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_tv)
        // Missing extras default to 0.
        val channelId = intent.getIntExtra("channelId", 0)
        val deviceId = intent.getIntExtra("deviceId", 0)
        channelViewModel.getChannelLiveData(channelId).observe(this, Observer { channel->
            if(channel==null) {
                finish()
                return@Observer
            }
            currentChannel = channel
            // A null roomId keeps the previous name, which starts as ""; an unknown room gives "".
            currentChannel.roomId?.let { roomId->
                currentRoomName = roomViewModel.getRoomById(roomId)?.name?:""
            }
            val state = currentChannel.status
            val jsonString = currentChannel.attributes
            // The title is name, room and status joined by spaces. For example, name "TV", room
            // "Hall" and status "on" give "TV Hall " followed by the lowercased R.string.on. An
            // unrecognised status is lowercased and shown as it is.
            when(state) {
                "on" -> {
                    tvName.text = buildString {
                        append(currentChannel.name)
                        append(' ')
                        append(currentRoomName)
                        append(' ')
                        append(getString(R.string.on).toLowerCase())
                    }
                    isPowerOn=true
                }
                "off" -> {
                    tvName.text = buildString {
                        append(currentChannel.name)
                        append(' ')
                        append(currentRoomName)
                        append(' ')
                        append(getString(R.string.off).toLowerCase())
                    }
                    isPowerOn=false
                }
                "error" -> tvName.text = buildString {
                    append(currentChannel.name)
                    append(' ')
                    append(currentRoomName)
                    append(' ')
                    append(getString(R.string.error).toLowerCase())
                }
                "loading" -> tvName.text = buildString {
                    append(currentChannel.name)
                    append(' ')
                    append(currentRoomName)
                    append(' ')
                    append(getString(R.string.loading).toLowerCase())
                }
                else -> tvName.text = buildString {
                    append(currentChannel.name)
                    append(' ')
                    append(currentRoomName)
                    append(' ')
                    append(state.toLowerCase())
                }
            }
            // Each string in "source_list" becomes one TVChanel, and the list is sorted with
            // TVChanelComparator before it goes to the adapter. If the JSON is malformed, the
            // error is only printed and the adapter keeps its previous list.
            if(jsonString!=null) {
                try {
                    val jsonObject = JSONObject(jsonString)
                    if (jsonObject.has("source_list")) {
                        val sourceListArray = jsonObject.getJSONArray("source_list")
                        val channelList = mutableListOf<TVChanel>()
                        for (i in 0 until sourceListArray.length()) {
                            val name = sourceListArray.getString(i)
                            channelList.add(TVChanel(name))
                        }
                        adapter.setChannels(channelList.sortedWith(TVChanelComparator()))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // The !! throws if no device has this id. This line runs after the observer is registered,
        // and currentDevice must be set before onStart and controlTV use it.
        currentDevice = deviceViewModel.getDeviceById(deviceId)!!
        btnSetting.setOnClickListener {
            val intent = Intent(this, WifiDeviceDetailsActivity::class.java).apply {
                putExtra("channelId", currentChannel.id)
            }
            startActivity(intent)
        }
        btnPower.setOnClickListener {
            // Without refresh, a successful toggle leaves the status "loading" here; only a
            // failure writes a new status.
            controlTV(method =  "toggle")
        }
        btnMute.setOnClickListener {
            // The negated flag is sent first and then flipped. The flip happens at once, whether
            // or not the asynchronous call later succeeds.
            controlTV(method =  "volume_mute", data = hashMapOf("is_volume_muted" to !isMuted), refresh = true)
            isMuted=!isMuted
        }
        btnVolumnUp.setOnClickListener {
            controlTV(method =  "volume_up", refresh = true)
        }
        btnVolumnDown.setOnClickListener {
            controlTV(method =  "volume_down", refresh = true)
        }
        btnChanelNext.setOnClickListener {
            controlTV(method =  "media_next_track", refresh = true)
        }
        btnChanelPre.setOnClickListener {
            controlTV(method =  "media_previous_track", refresh = true)
        }
        rvChanel.adapter = adapter
        adapter.setOnItemClickListener { view, position  ->
            val channel = adapter.currentList[position]
            // The clicked source's name is sent as "source".
            controlTV(method = "select_source",hashMapOf("source" to channel.name), true)

        }
    }
    /**
     * Builds the request body from entity_id plus data. For example, mute with isMuted false sends
     * {"entity_id": chanelId, "is_volume_muted": true}. A data key named "entity_id" would replace
     * the first value, because put overwrites it.
     */
    fun controlTV(method:String, data: HashMap<String, Any> = hashMapOf(),refresh : Boolean = false) {
        // Saving "loading" before the launch makes the observer show the loading title while the
        // call is pending.
        currentChannel.status="loading"
        channelViewModel.updateChannel(currentChannel)
        GlobalScope.launch {
            try {
                val apiService = getApiService()
                val dataSend = JSONObject().apply {
                    put("entity_id", currentChannel.chanelId)
                    for ((key, value) in data) put(key, value)
                }.toString()
                // keyDevice is passed as both url and key, the token is sent with the "Bearer "
                // prefix, and netid is sent as pinCode.
                apiService.callService(
                    url = currentDevice.keyDevice,
                    authToken = "Bearer ${currentDevice.token}",
                    pinCode = currentDevice.netid,
                    domain = "media_player",
                    service = method,
                    key = currentDevice.keyDevice,
                    body = dataSend
                )
                if(refresh) {
                    // Restores the status from isPowerOn, which the call itself does not change.
                    currentChannel.status = if(isPowerOn) "on" else "off"
                    channelViewModel.updateChannel(currentChannel)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                currentChannel.status = "error"
                channelViewModel.updateChannel(currentChannel)
            }
        }
    }
    override fun onStart() {
        super.onStart()
        val netid = currentDevice.netid
        val client = OkHttpClient()
        val request = Request.Builder().url("wss://ws.home.example:8105").build()
        val socket =
            client.newWebSocket(request, ChannelWebSocketListener(channelViewModel = channelViewModel))
        // The netid is sent with an "@" prefix right after creation; OkHttp queues messages until
        // the socket opens.
        socket.send("@$netid")
        webSocket = socket
    }
    override fun onStop() {
        super.onStop()
        try {
            // Any exception from cancel is swallowed, so stopping never fails here.
            webSocket.cancel()
        }catch (e : Exception) {}
    }
}

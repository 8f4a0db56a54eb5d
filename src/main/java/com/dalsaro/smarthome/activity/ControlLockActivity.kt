/*
 * Shows one lock channel and lets the user lock or unlock it. The channel observer is what fills
 * `curChannel`, redraws the status text and tile, hides the spinner, and closes the screen if the
 * channel disappears. A tap on the tile shows the spinner and sends the opposite action to the
 * Home Assistant lock service. The tap sends no visible update of its own: the screen only changes
 * when the channel data changes, which the WebSocket listener is given `channelViewModel` to
 * drive. The socket is subscribed with the device's `netid` and cancelled in `onDestroy`.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import org.json.JSONObject
import unnamed.ChannelModel
import unnamed.ChannelWebSocketListener
import unnamed.DeviceModel
import unnamed.RoomModel
import unnamed.getApiService

class ControlLockActivity : AppCompatActivity() {
    private val deviceViewModel: DeviceModel by viewModels()
    private val channelViewModel: ChannelModel by viewModels()
    private val roomViewModel: RoomModel by viewModels()

    private lateinit var curChannel: Channel
    private lateinit var curDevice: Device
    private lateinit var ws: WebSocket
    private var roomName: String = ""

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_lock)

        // If an extra is missing, its id defaults to 0.
        val channelId = intent.getIntExtra("channelId", 0)
        val deviceId = intent.getIntExtra("deviceId", 0)

        channelViewModel.findChannelById(channelId).observe(this) {
            it?.let {
                // The `isInitialized` check lets the first value through, because reading an unset
                // lateinit throws. After that, a value equal to the current channel is skipped, so
                // the screen is not redrawn.
                if (!this::curChannel.isInitialized || curChannel != it) {
                    this.curChannel = it

                    // The room lookup is synchronous. When `roomId` is null, `roomName` keeps its
                    // previous value, which starts as an empty string.
                    curChannel.roomId?.apply {
                        val room = roomViewModel.findRoomById(this)
                        this@ControlLockActivity.roomName = room?.name ?: ""
                    }

                    val name = curChannel.name
                    val status = curChannel.status

                    // The click handler never hides the spinner after a successful call, so this
                    // redraw is what ends the pending state.
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE

                    // Only the exact string "unlocked" shows as unlocked. Any other status,
                    // including null, shows as locked.
                    if (status == "unlocked") {
                        findViewById<TextView>(R.id.tvStatus).text =
                            "$name $roomName ${getString(R.string.unlocked).toLowerCase()}"
                        findViewById<AppCompatImageView>(R.id.btnSwitch).setImageResource(R.drawable.tile_lock_on)
                    } else {
                        findViewById<TextView>(R.id.tvStatus).text =
                            "$name $roomName ${getString(R.string.locked).toLowerCase()}"
                        findViewById<AppCompatImageView>(R.id.btnSwitch).setImageResource(R.drawable.tile_lock_off)
                    }
                }
            } ?: run {
                finish()
            }
        }

        // `!!` throws if no device matches `deviceId`, and that stops `onCreate`.
        this.curDevice = deviceViewModel.findDeviceById(deviceId)!!

        // Open the status socket and subscribe with the device's network id
        val client = OkHttpClient()
        val request = Request.Builder().url("wss://ws.service.example:8105").build()
        val socket = client.newWebSocket(request, ChannelWebSocketListener(channelViewModel))
        // OkHttp queues this message until the connection is open.
        socket.send("@${this.curDevice.netid}")
        this.ws = socket

        findViewById<AppCompatImageView>(R.id.btnSwitch).setOnClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

                    // The call's result is ignored. If `curChannel.status` is "unlocked", the
                    // action is "lock"; otherwise it is "unlock". The click reads `curChannel`, so
                    // it throws if pressed before the observer has delivered a channel.
                    getApiService().callHomeAssistantService(
                        this@ControlLockActivity.curDevice.keyDevice,
                        "Bearer ${this@ControlLockActivity.curDevice.token}",
                        this@ControlLockActivity.curDevice.netid,
                        "lock",
                        if (this@ControlLockActivity.curChannel.status == "unlocked") "lock" else "unlock",
                        this@ControlLockActivity.curDevice.keyDevice,
                        JSONObject().also {
                            // The map merged in below is empty, so the body is just `{"entity_id":
                            // chanelId}`.
                            it.put("entity_id", this@ControlLockActivity.curChannel.chanelId)
                            (HashMap<String, Any>()).forEach { (k, v) -> it.put(k, v) }
                        }.toString()
                    )
                } catch (ex: Exception) {
                    // On failure the spinner is hidden again.
                    ex.printStackTrace()
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                }
            }
        }

        findViewById<Button>(R.id.btnSetting).setOnClickListener{
            Intent(this, WifiDeviceDetailsActivity::class.java).apply{
                // This passes the channel's row `id`, not `chanelId`.
                this.putExtra("channelId", curChannel.id)
                this@ControlLockActivity.startActivity(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        try{
            this.ws.cancel()
        }catch (ex: Exception){
            // Ignored: the socket may never have been opened
        }
    }

}

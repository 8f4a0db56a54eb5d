/*
 * Shows and controls one cover channel of a device. onCreate reads the channel and device ids from
 * the launching intent and observes the channel to redraw the status text and icon. It also wires
 * the open, close and stop buttons to sendCommand, and the seek bar to a position request through
 * apiService. onStart opens a web socket whose ChannelWebSocketListener wraps channelViewModel,
 * then sends "@" plus the device's netid; onStop cancels it. onStart reads device, which onCreate
 * assigns, so onCreate must run first.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import kotlinx.android.synthetic.main.activity_control_cover.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ChannelWebSocketListener
import unnamed.ChannelModel
import unnamed.ControlCoverCoroutine
import unnamed.DeviceModel
import unnamed.RoomModel
import unnamed.apiService
import java.util.Locale

class ControlCoverActivity : AppCompatActivity() {

    /**
     * Replaced by each non-null value the observer delivers; the settings button and seek bar read
     * it, so they need that first delivery.
     */
    lateinit var channel: Channel
    private lateinit var webSocket: WebSocket
    private val deviceViewModel by viewModels<DeviceModel>()
    val channelViewModel by viewModels<ChannelModel>()
    private val roomViewModel by viewModels<RoomModel>()
    /**
     * Stays empty when the channel has no roomId or the room lookup gives null, which leaves a
     * double space in the status text.
     */
    private var roomName = ""
    lateinit var device: Device
    companion object {
        /**
         * Launches ControlCoverCoroutine in GlobalScope, so the work is not tied to this
         * activity's lifecycle.
         */
        fun sendCommand(activity: ControlCoverActivity, command: String) {
            GlobalScope.launch { ControlCoverCoroutine(activity, command) }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_cover)
        // A missing extra falls back to 0 for either id.
        val channelId = intent.getIntExtra("channelId", 0)
        val deviceId = intent.getIntExtra("deviceId", 0)
        // Runs again on every channel change while the activity is started; a null channel ends
        // the activity.
        channelViewModel.findChannelById(channelId).observe(this) channel@{ channel ->
            if (channel == null) {
                finish()
                return@channel
            }
            this.channel = channel
            if (this.channel.roomId != null) {
                roomName = roomViewModel.getRoom(this.channel.roomId!!)?.name ?: ""
            }
            // Only the exact strings "open" and "closed" get their own branches; any other status
            // is shown only if it contains "%".
            when (val status = channel.status) {
                "open" -> {
                    var text = "${channel.name} $roomName ${this.getString(R.string.open).lowercase(Locale.getDefault())}"
                    imvStatus.setImageResource(R.drawable.ic_curtain_new)
                    if (channel.attributes != null) {
                        val attributes = JSONObject(channel.attributes)
                        // current_position wins over position; for example {"current_position":45}
                        // appends " 45%" after the open label.
                        if (attributes.has("current_position")) {
                            text += " ${attributes.getInt("current_position")}%"
                        } else if (attributes.has("position")) {
                            text += " ${attributes.getInt("position")}%"
                        }
                    }
                    tvStatus.text = text
                }
                "closed" -> {
                    imvStatus.setImageResource(R.drawable.ic_curtain_closed)
                    val text = channel.name + " " + roomName + " " +
                            getString(R.string.closed).lowercase(Locale.getDefault())
                    tvStatus.text = text
                }
                else -> {
                    if (status != null && status.contains("%")) {
                        // Removes every "%" and parses the rest, so "55%" gives 55; a non-numeric
                        // remainder throws NumberFormatException.
                        val level = status.replace("%", "").toInt()
                        // The seek bar moves only when the attributes report state "idle";
                        // otherwise only the icon and text change.
                        if (channel.attributes != null && JSONObject(channel.attributes).optString("state") == "idle") {
                            seekBar.progress = level
                        }
                        // Buckets in steps of 20: 55 gives ic_curtain_40, 80 or more gives
                        // ic_curtain_80, below 20 gives ic_curtain_0.
                        imvStatus.setImageResource(
                            when {
                                level >= 80 -> R.drawable.ic_curtain_80
                                level >= 60 -> R.drawable.ic_curtain_60
                                level >= 40 -> R.drawable.ic_curtain_40
                                level >= 20 -> R.drawable.ic_curtain_20
                                else -> R.drawable.ic_curtain_0
                            }
                        )
                        val text = "${channel.name} $roomName $status"
                        tvStatus.text = text
                    }
                }
            }
        }
        // Read synchronously here because onStart sends its netid on the socket.
        device = deviceViewModel.getDevice(deviceId)!!
        // Only type "Generic Wi-Fi Device" shows the seek bar; other types keep the layout's own
        // visibility.
        when (device.type) {
            "Generic Wi-Fi Device" -> {
                seekBar.visibility = View.VISIBLE
            }
        }
        imvClose.setOnClickListener {
            sendCommand(this, "close_cover")
        }
        imvOpen.setOnClickListener {
            sendCommand(this, "open_cover")
        }
        imvPause.setOnClickListener {
            sendCommand(this, "stop_cover")
        }
        btnSetting.setOnClickListener {
            Intent(this, WifiDeviceDetailsActivity::class.java).apply {
                putExtra("channelId", channel.id)
                startActivity(this)
            }
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress set from code at the idle check has fromUser false, so only drags send
                // a request.
                if (fromUser) {
                    GlobalScope.launch {
                        try {
                            // The payload is a one-element array, e.g. [{"id":3,"position":70}]
                            // for chanelId 3 dragged to 70; any exception is dropped.
                            apiService.controlDevice(
                                device.netid,
                                "curtain",
                                device.keyDevice,
                                JSONArray().put(JSONObject().put("id", channel.chanelId).put("position", progress))
                                    .toString()
                            )
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            override fun onStartTrackingTouch(bar: SeekBar?) {}
            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
    }

    override fun onStart() {
        super.onStart()
        val request = Request.Builder().url("wss://ws.smarthome.example:8105").build()
        webSocket = OkHttpClient().newWebSocket(request, ChannelWebSocketListener(channelViewModel))
        // Sent right after the socket is created, with "@" followed by the device netid.
        webSocket.send("@" + this.device.netid)
    }

    override fun onStop() {
        super.onStop()
        try {
            // Any exception from cancel is caught and ignored.
            webSocket.cancel()
        } catch (ex: Exception) {
        }
    }

}

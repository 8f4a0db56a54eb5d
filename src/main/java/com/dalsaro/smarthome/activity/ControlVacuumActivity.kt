/*
 * Shows one vacuum channel of a hub and sends it commands. onCreate loads the device by the
 * intent's "deviceId", then observes the channel named by "channelId". Each emission refreshes the
 * name, state, fan speed and start/pause label, and stores the channel in curChannel so the
 * buttons can read it. A WebSocket listener is handed the channel view model, and its socket is
 * cancelled in onDestroy. Buttons pass a service name to control, which launches
 * controlVacuumCoroutine. The companion accessors let code outside the class read the current
 * device and channel.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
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
import unnamed.controlVacuumCoroutine

/** A hub's vacuum: its state and fan speed; start or pause, stop, send it home. */
class ControlVacuumActivity : AppCompatActivity() {
    private val deviceViewModel: DeviceModel by viewModels()
    val channelViewModel: ChannelModel by viewModels()
    private val roomViewModel: RoomModel by viewModels()
    private lateinit var curDevice: Device
    private lateinit var curChannel: Channel
    private lateinit var ws: WebSocket
    private var roomName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_vacuum)
        // The id defaults to 0 when the extra is absent, and the !! throws if no device is found,
        // so the activity never runs without curDevice.
        curDevice = deviceViewModel.getDeviceById(intent.getIntExtra("deviceId", 0))!!
        channelViewModel.getChannelById(intent.getIntExtra("channelId", 0)).observe(this) { channel ->
            if (channel == null) return@observe finish()
            curChannel = channel
            roomName = channel.roomId?.let { roomViewModel.getRoomById(it)?.name } ?: ""
            // Known statuses map to localized strings and any other is shown unchanged. For
            // example, name "Robot", room "Hall" and status "docked" give "Robot Hall " followed
            // by the lowercased docked string. A channel without a room leaves roomName empty.
            val state = when (channel.status) {
                "cleaning" -> getString(R.string.cleaning)
                "paused" -> getString(R.string.paused)
                "docked" -> getString(R.string.docked)
                "returning" -> getString(R.string.returning)
                "idle" -> getString(R.string.idle)
                "error" -> getString(R.string.error)
                else -> channel.status
            }
            findViewById<TextView>(R.id.tvName).text = "${channel.name} $roomName ${state.lowercase()}"
            val attributes = channel.attributes?.let { JSONObject(it) }
            // The attributes column holds a JSON object. A null column, or one without
            // "fan_speed", leaves the speed text empty.
            findViewById<TextView>(R.id.tvSpeed).text = attributes?.optString("fan_speed") ?: ""
            findViewById<Button>(R.id.btnStartPause).setText(
                if (channel.status == "cleaning") R.string.control_pause else R.string.control_start_cleaning)
        }
        ws = OkHttpClient().newWebSocket(Request.Builder().url("wss://ws.vendor.example:8105").build(),
            ChannelWebSocketListener(channelViewModel))
        // The first message on the socket is "@" followed by the hub's netid.
        ws.send("@${curDevice.netid}")
        findViewById<Button>(R.id.btnStartPause).setOnClickListener {
            control(if (curChannel.status == "cleaning") "pause" else "start")
        }
        findViewById<Button>(R.id.btnStop).setOnClickListener { control("stop") }
        findViewById<Button>(R.id.btnReturn).setOnClickListener { control("return_to_base") }
        findViewById<Button>(R.id.btnSetting).setOnClickListener {
            startActivity(Intent(this, WifiDeviceDetailsActivity::class.java).putExtra("channelId", curChannel.id))
        }
    }

    private fun control(service: String) {
        GlobalScope.launch { controlVacuumCoroutine(this@ControlVacuumActivity, service, HashMap()) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard covers an onCreate that stopped before the socket was assigned, for example
        // when the device lookup above threw.
        if (::ws.isInitialized) ws.cancel()
    }

    companion object {
        /**
         * Both accessors read lateinit fields, so calling them before onCreate has set those
         * fields throws.
         */
        fun getCurDevice(activity: ControlVacuumActivity) = activity.curDevice
        fun getCurChannel(activity: ControlVacuumActivity) = activity.curChannel
    }
}

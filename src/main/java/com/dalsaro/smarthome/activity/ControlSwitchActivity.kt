/*
 * Shows one channel's on/off state and lets the user toggle it. An observer on the channel
 * LiveData from ChannelModel redraws the status text, the switch and the icon. On creation a
 * WebSocket is opened with a ChannelWebSocketListener that shares the same channel model, and the
 * device's netid is sent prefixed with "@". Toggling the switch sends a command from a background
 * coroutine through apiService, choosing a Home Assistant service call or a device service call by
 * device type. onDestroy cancels the socket.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.ui.SwitchButton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ChannelModel
import unnamed.ChannelWebSocketListener
import unnamed.DeviceModel
import unnamed.RoomModel
import unnamed.apiService
import kotlinx.coroutines.Dispatchers

class ControlSwitchActivity : AppCompatActivity() {
    private val deviceViewModel: DeviceModel by viewModels()
    private val channelViewModel: ChannelModel by viewModels()
    private val roomViewModel: RoomModel by viewModels()
    /**
     * Assigned only after the device lookup in onCreate succeeds, which is why onDestroy guards
     * its use.
     */
    private lateinit var ws: WebSocket
    /**
     * Stays empty until a channel with a non-null roomId is seen, and a room without a name also
     * gives an empty string.
     */
    private var roomName: String = ""
    private lateinit var curDevice: Device
    private lateinit var curChannel: Channel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_switch_layout)
        // A missing extra yields 0 for either id.
        val channelId = intent.getIntExtra("channelId", 0)
        val deviceId = intent.getIntExtra("deviceId", 0)
        channelViewModel.getChannelById(channelId).observe(this){
            // A null emission means the channel no longer exists, so the screen closes.
            if (it==null){
                finish()
            }else{
                // Redraws only on the first emission or when the channel differs from the stored
                // one by equals, so repeated identical emissions leave the views untouched.
                if (!::curChannel.isInitialized||curChannel!=it) {
                    curChannel = it!!
                    if (curChannel.roomId != null) {
                       val room = roomViewModel.getRoomById(curChannel.roomId!!)
                        roomName = room?.name ?: ""
                    }
                    val name = curChannel.name
                    val type = curChannel.type
                    var status = curChannel.status
                    // Any status other than exactly "on", including null, is drawn as off.
                    if (status == "on") {
                        findViewById<TextView>(R.id.tvStatus).text = "$name $roomName ${getString(R.string.on).toLowerCase()}"
                        // The switch is assigned only when it disagrees with the status, so an
                        // emission matching the current position changes nothing.
                        if (!findViewById<SwitchButton>(R.id.btnSwitch).isChecked) {
                            findViewById<SwitchButton>(R.id.btnSwitch).isChecked = true
                        }
                        // Picks the lit icon by type, for example "Light" gives ic_light, and
                        // unknown types fall back to ic_device.
                        findViewById<AppCompatImageView>(R.id.imvStatus).setImageResource(when(type){
                            "Script"-> R.drawable.ic_script
                            "Water Heater"-> R.drawable.ic_water_heater
                            "Switch"-> R.drawable.ic_switch
                            "Curtain"-> R.drawable.ic_curtain
                            "TV"-> R.drawable.ic_media
                            "Fan"-> {
                                    // Fan sets its own icon and starts the rotate animation, then
                                    // returns from the observer lambda so the outer
                                    // setImageResource never runs.
                                    findViewById<AppCompatImageView>(R.id.imvStatus).setImageResource(R.drawable.ic_fan)
                                findViewById<AppCompatImageView>(R.id.imvStatus).startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate))

                                return@observe
                            }
                            "Light"-> R.drawable.ic_light
                            "Air Conditioner"-> R.drawable.ic_aircon
                            else->R.drawable.ic_device
                        })
                    } else {
                        findViewById<TextView>(R.id.tvStatus).text = "$name $roomName ${getString(R.string.off).toLowerCase()}"
                        if (findViewById<SwitchButton>(R.id.btnSwitch).isChecked) {
                            findViewById<SwitchButton>(R.id.btnSwitch).isChecked = false
                        }
                        findViewById<AppCompatImageView>(R.id.imvStatus).setImageResource(when(type){
                            "Script"-> R.drawable.ic_script_black
                            "Water Heater"-> R.drawable.ic_water_heater_black
                            "Switch"-> R.drawable.ic_switch_black
                            "Curtain"-> R.drawable.ic_curtain_black
                            "TV"-> R.drawable.ic_media_black
                            "Fan"-> {
                                    // Also stops any rotation started while the fan was on.
                                    findViewById<AppCompatImageView>(R.id.imvStatus).setImageResource(R.drawable.ic_fan_black)
                                if (findViewById<AppCompatImageView>(R.id.imvStatus).animation!=null) {
                                    findViewById<AppCompatImageView>(R.id.imvStatus).animation.cancel()
                                }
                                return@observe
                            }

                            "Light"-> R.drawable.ic_light_black
                            "Air Conditioner"-> R.drawable.ic_aircon_black
                            else->R.drawable.ic_device_black
                        })
                    }
                }
            }
        }

       // Looked up synchronously; !! throws if no device has this id.
       curDevice= deviceViewModel.getDeviceById(deviceId)!!
        val netID = curDevice.netid
        val client = OkHttpClient()
        val request = Request.Builder().url("wss://ws.server.example:8105").build()

        // OkHttp queues the send, so it is written once the connection opens.
        ws = client.newWebSocket(request, ChannelWebSocketListener(channelViewModel)).apply { send("@$netID") }


        findViewById<SwitchButton>(R.id.btnSwitch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!buttonView.canHandleChange) return@setOnCheckedChangeListener

            // Lowered before the request starts, so this listener ignores further changes until
            // canHandleChange is raised again.
            buttonView.canHandleChange = false
            // Runs on the IO dispatcher because both api calls do network work.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    if(curDevice.type=="Home Assistant"){
                        val apiService = apiService()
                        // Service data: the entity id plus any optional extra fields
                        val dataOptional = HashMap<String, Any>()
                        val params = JSONObject()
                        params.put("entity_id", curChannel.chanelId)
                        for ((key, value) in dataOptional) {
                            params.put(key, value)
                        }
                        // Calls the "switch" domain with turn_on or turn_off according to
                        // isChecked. For example, checking the switch sends turn_on with a body
                        // such as {"entity_id": chanelId}.
                        apiService.callHassService(curDevice.keyDevice, "Bearer ${curDevice.token}",curDevice.netid,"switch",if (isChecked) "turn_on" else "turn_off",curDevice.keyDevice,params.toString())
                    }else{

                    val apiService = apiService()
                    val deviceID = curDevice.netid
                    val mac = curDevice.keyDevice
                    val channelType = curChannel.type
                    val id = curChannel.chanelId
                    val jsonArray = JSONArray().apply {
                        put(JSONObject().apply {
                            put("id", id)
                            // Curtain and garage channels use the key "action" instead of "state".
                            // For example, checking a "curtain" channel with id 3 sends
                            // [{"id":3,"action":"on"}].
                            put(if (channelType == "curtain" || channelType == "garage") "action" else "state", if (isChecked) "on" else "off")
                        })
                    }

                    apiService.callDeviceService(deviceID, "switch", mac, jsonArray.toString())
                }
                } catch (e: Exception) {
                    // Any exception from either call is printed and not rethrown.
                    e.printStackTrace()
                }
            }
        }

        findViewById<Button>(R.id.btnSetting).setOnClickListener {
            val intent = Intent(this,WifiDeviceDetailsActivity::class.java)
            // Passes the channel's id field, not chanelId.
            intent.putExtra("channelId",curChannel.id)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // cancel drops the connection at once along with any queued messages.
            ws.cancel()
        } catch (e: Exception) {
            // ws may not have been initialized
        }
    }
}

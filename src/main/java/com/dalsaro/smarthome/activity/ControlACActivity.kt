/*
 * Shows and controls one climate channel of a device. An observer on the stored channel rebuilds
 * the power state, temperature, mode and fan icons from the channel's status and its JSON
 * attributes. The buttons and saved-state slots send commands through controlClimate, which marks
 * the channel loading, calls the remote climate service, then writes the new status or attribute
 * back through the channel view model, firing that observer again. Fields such as temperature,
 * fanModes and isHvacMode are shared with ControlButtonListener, which reads them to build the
 * next command. Commands run one at a time under climateLock, and a WebSocket is open between
 * onStart and onStop.
 */
package com.dalsaro.smarthome.activity

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.ACSaved
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import org.json.JSONArray
import org.json.JSONObject
import unnamed.BottomSheetAdapter
import unnamed.BottomSheetItemClick
import unnamed.CancelClickListener
import unnamed.ChannelModel
import unnamed.ChannelWebSocketListener
import unnamed.DeviceModel
import unnamed.RoomModel
import unnamed.SavedAdapter
import unnamed.SavedViewModel
import unnamed.getApiService
import java.util.Locale

class ControlACActivity : AppCompatActivity() {
    lateinit var curDevice: Device
    lateinit var curChannel:Channel

    /**
     * True for any status but "off", including "loading" and "error"; the power button sends
     * turn_off whenever it is true.
     */
    var isPowerOn = false

    lateinit var bottomSheetDialog: BottomSheetDialog
    lateinit var bottomSheetView: View
    lateinit var bottomSheetAdapter: BottomSheetAdapter

    /**
     * True when the attributes carry hvac_modes; mode commands then use set_hvac_mode with the key
     * hvac_mode instead of set_operation_mode and operation_mode.
     */
    var isHvacMode = false
    lateinit var ws: WebSocket

    private val deviceViewModel:DeviceModel by viewModels()
    private val channelViewModel: ChannelModel by viewModels()
    private val roomViewModel: RoomModel by viewModels()
    private val savedViewModel: SavedViewModel by viewModels()

    var roomName = ""

    /**
     * Defaults until the channel's attributes give temperature, min_temp and max_temp; the up and
     * down buttons stop at these limits.
     */
    var temperature = 28.0
    var minTemperature = 16.0
    var maxTemperature = 30.0


    /**
     * Cycled in list order by the fan and mode buttons through nextValue; replaced from the
     * attributes when they hold a list.
     */
    var fanModes = listOf("low", "mid", "high", "auto")
    var operationModes = listOf("off", "cool", "heat")


    /**
     * Starts at the first list entry and is overwritten from the attributes on each channel
     * update.
     */
    var fanMode = fanModes[0]


    var operationMode = operationModes[0]


    val savedAdapter = SavedAdapter()
    /**
     * Held for the whole of each controlClimate call, so only one command's loading, request and
     * result sequence runs at a time and their status writes don't interleave.
     */
    private val climateLock = Mutex()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_ac)
        // Both ids fall back to 0 when the extra is absent.
        val channelId = intent.getIntExtra("channelId", 0)
        val deviceId = intent.getIntExtra("deviceId", 0)

        // Runs on every change to the stored channel, including the two updates each
        // controlClimate call makes, so the screen follows the loading, result and error states.
        channelViewModel.getChannelById(channelId).observe(this, Observer { channel ->
            if(channel == null) {
                // A null channel closes the screen.
                finish()
                return@Observer
            } else {
                this.curChannel = channel
                if(channel.roomId != null) {
                    // Looked up before setNameText below so the room name appears in the title;
                    // stays empty when no room is found.
                    roomName = roomViewModel.getRoomById(channel.roomId!!)?.name ?: ""
                }
                channel.status.let {
                    when(it) {
                        "off" -> {
                            setNameText(channel, R.string.off)
                            isPowerOn = false
                        }
                        "on" -> setNameText(channel, R.string.on)
                        "loading" -> setNameText(channel, R.string.loading)
                        "error" -> setNameText(channel, R.string.error)
                        else -> setNameText(channel, R.string.on)
                    }
                    // Any status other than "off" counts as on, so "loading", "error" and mode
                    // names such as "cool" show the on label.
                    isPowerOn = channel.status != "off"
                    if(isPowerOn) {
                        findViewById<TextView>(R.id.tvOn).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvOff).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvOn).visibility = View.GONE
                        findViewById<TextView>(R.id.tvOff).visibility = View.VISIBLE
                    }
                }

                // Attributes are a JSON object string; a parse failure or absent required key
                // stops the rest of this block, but values already applied above the failing step
                // are kept.
                channel.attributes?.let { attributes ->
                    try {
                        val json = JSONObject(attributes)
                        Log.d("dieuhoa", attributes)
                        if(json.has("min_temp"))
                            minTemperature = json.getDouble("min_temp")
                        if(json.has("max_temp"))
                            maxTemperature = json.getDouble("max_temp")
                        if(json.has("fan_list"))
                            fanModes = json.getJSONArray("fan_list").toStringList()
                        // Read after fan_list, so fan_modes wins when both are present.
                        if(json.has("fan_modes"))
                            fanModes = json.getJSONArray("fan_modes").toStringList()
                        if(json.has("operation_list")) {
                            isHvacMode = false
                            operationModes = json.getJSONArray("operation_list").toStringList()
                        }
                        // Read after operation_list, so hvac_modes wins when both exist; "off" is
                        // dropped so the mode button only cycles running modes while power stays
                        // with the power button.
                        if(json.has("hvac_modes")) {
                            isHvacMode = true
                            operationModes = json.getJSONArray("hvac_modes").toStringList().filter { it != "off" }
                        }

                        // Keeps the current value when the key is absent.
                        temperature = json.optDouble("temperature", temperature)
                        // Truncated for display: 24.5 shows as 24.
                        findViewById<TextView>(R.id.tvTemperature).text = temperature.toInt().toString()
                        // Falls back to last_on_operation, then to the status itself;
                        // set_hvac_mode stores the chosen mode as the status, so in hvac mode the
                        // status carries the mode.
                        operationMode = if (json.has("operation_mode") ) json.getString("operation_mode") else if(json.has("last_on_operation")) json.getString("last_on_operation") else curChannel.status

                        // A value with no branch here leaves both operation views as they were.
                        when (operationMode) {
                            "off"-> {
                                findViewById<AppCompatImageView>(R.id.imvOperation).visibility = View.GONE
                                findViewById<TextView>(R.id.tvOperation).visibility = View.GONE
                            }
                            "heat" -> {
                                findViewById<AppCompatImageView>(R.id.imvOperation).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvOperation).visibility = View.GONE
                                findViewById<AppCompatImageView>(R.id.imvOperation).setImageResource(R.drawable.ac_mode_heat)
                            }
                            "dry" -> {
                                findViewById<AppCompatImageView>(R.id.imvOperation).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvOperation).visibility = View.GONE
                                findViewById<AppCompatImageView>(R.id.imvOperation).setImageResource(R.drawable.ac_mode_heat)
                            }
                            "fan_only" -> {
                                findViewById<AppCompatImageView>(R.id.imvOperation).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvOperation).visibility = View.GONE
                                findViewById<AppCompatImageView>(R.id.imvOperation).setImageResource(R.drawable.ac_mode_cool)
                            }

                            "cool" -> {
                                findViewById<AppCompatImageView>(R.id.imvOperation).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvOperation).visibility = View.GONE
                                findViewById<AppCompatImageView>(R.id.imvOperation).setImageResource(R.drawable.ac_mode_cool)
                            }
                            "fan" -> {
                                findViewById<AppCompatImageView>(R.id.imvOperation).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvOperation).visibility = View.GONE
                                findViewById<AppCompatImageView>(R.id.imvOperation).setImageResource(R.drawable.ac_mode_cool)
                            }

                            "auto"-> {
                                findViewById<AppCompatImageView>(R.id.imvOperation).visibility = View.GONE
                                findViewById<TextView>(R.id.tvOperation).visibility = View.VISIBLE
                            }
                        }

                        // getString throws when fan_mode is absent; the catch below then skips
                        // only the fan icon, since everything above is already applied.
                        fanMode = json.getString("fan_mode")

                        // Fan values not listed here leave the fan views unchanged.
                        when (fanMode) {
                            "turbo" -> {
                                findViewById<AppCompatImageView>(R.id.imvFan).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvFAN).visibility = View.GONE
                                findViewById<AppCompatImageView>(R.id.imvFan).setImageResource(R.drawable.ac_fan_high)
                            }
                            "quiet" -> {
                                findViewById<AppCompatImageView>(R.id.imvFan).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvFAN).visibility = View.GONE
                                findViewById<AppCompatImageView>(R.id.imvFan).setImageResource(R.drawable.ac_fan_low)
                            }
                            "auto" -> {
                                findViewById<AppCompatImageView>(R.id.imvFan).visibility = View.GONE
                                findViewById<TextView>(R.id.tvFAN).visibility = View.VISIBLE
                            }

                            "med" -> {
                                findViewById<AppCompatImageView>(R.id.imvFan).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvFAN).visibility = View.GONE
                                findViewById<AppCompatImageView>(R.id.imvFan).setImageResource(R.drawable.ac_fan_medium)
                            }
                            "medium" -> {
                                findViewById<AppCompatImageView>(R.id.imvFan).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvFAN).visibility = View.GONE
                                findViewById<AppCompatImageView>(R.id.imvFan).setImageResource(R.drawable.ac_fan_medium)
                            }
                            "mid" -> {
                                findViewById<AppCompatImageView>(R.id.imvFan).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvFAN).visibility = View.GONE
                                findViewById<AppCompatImageView>(R.id.imvFan).setImageResource(R.drawable.ac_fan_medium)
                            }

                            "low" -> {
                                findViewById<AppCompatImageView>(R.id.imvFan).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvFAN).visibility = View.GONE
                                findViewById<AppCompatImageView>(R.id.imvFan).setImageResource(R.drawable.ac_fan_low)
                            }

                            "high" -> {
                                findViewById<AppCompatImageView>(R.id.imvFan).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tvFAN).visibility = View.GONE
                                findViewById<AppCompatImageView>(R.id.imvFan).setImageResource(R.drawable.ac_fan_high)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        // Throws when no device has this id; it must be set before onStart, which reads its netid.
        curDevice = deviceViewModel.getDeviceById(deviceId)!!

        // The number selects the action in ControlButtonListener: 0 opens the details screen, 1
        // power, 2 up, 3 down, 4 mode, 5 fan.
        findViewById<Button>(R.id.btnSetting).setOnClickListener(ControlButtonListener(0, this))
        findViewById<AppCompatImageView>(R.id.btnPower).setOnClickListener(ControlButtonListener(1, this))
        findViewById<AppCompatImageView>(R.id.btnUp).setOnClickListener(ControlButtonListener(2, this))
        findViewById<AppCompatImageView>(R.id.btnDown).setOnClickListener(ControlButtonListener(3, this))
        findViewById<AppCompatButton>(R.id.btnOperation).setOnClickListener(ControlButtonListener(4, this))
        findViewById<AppCompatButton>(R.id.btnFan).setOnClickListener(ControlButtonListener(5, this))

        findViewById<RecyclerView>(R.id.rvListSaved).adapter = savedAdapter
        savedViewModel.repository.findByChannelId(channelId).observe(this, Observer {
            // one slot per saved state: its id is channelId * 6 + slot (BottomSheetItemClick)
            val saved = arrayListOf<ACSaved?>(
                null, null, null, null, null, null
            )
            // A saved state with id 14 goes to slot 14 % 6 = 2; slots with no state stay null and
            // show as empty.
            it.forEach {
                saved[it.id % 6] = it
            }
            savedAdapter.setData(saved)
        })

        // A filled slot applies its stored state; an empty slot opens the dialog to save the
        // current state there.
        savedAdapter.mOnItemClickListener = object: SavedAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val data = savedAdapter.getItem(position)
                if(data != null) {
                    // Nothing is sent when the slot already matches the current fan, mode and
                    // temperature; temperature is compared as a Float.
                    if(data.fan == fanMode && data.operation == operationMode && data.temperature == temperature.toFloat()) return
                    val t = HashMap<String,Any>()
                    val m = HashMap<String,Any>()
                    val f = HashMap<String,Any>()
                    t["temperature"] = data.temperature
                    m[if (isHvacMode) "hvac_mode" else "operation_mode"] =  data.operation
                    f["fan_mode"] = data.fan

                    // Three separate commands, each in its own coroutine; climateLock runs them
                    // one at a time, each with its own loading and result update.
                    controlClimate("set_temperature", t)
                    controlClimate(if (isHvacMode) "set_hvac_mode" else "set_operation_mode", m)
                    controlClimate("set_fan_mode", f)
                } else {
                    showSavedDialog(false, position)
                }
            }
        }

        // Only filled slots react to a long press, and their dialog adds the second option.
        savedAdapter.mOnLongItemClickListener = object: SavedAdapter.OnLongItemClickListener {
            override fun onLongItemClick(view: View, position: Int) {
                val data = savedAdapter.getItem(position)
                if(data != null)
                    showSavedDialog(true, position)
            }
        }
    }

    /**
     * Builds the title as channel name, room name and the lowercased status word separated by
     * spaces; with an empty room name two spaces remain between the other parts.
     */
    fun setNameText(channel: Channel, resId: Int) {
        val tvClimateName = findViewById<TextView>(R.id.tvName)
        val builder = StringBuilder()
        builder.append(channel.name)
        builder.append(' ')
        builder.append(roomName)
        builder.append(' ')
        builder.append(getString(resId).lowercase(Locale.getDefault()))
        tvClimateName.text = builder.toString()
    }

    /**
     * Builds a new bottom sheet on each call, replacing the previous dialog, view and adapter
     * fields; the list has one option, plus a second when isDelete is true, and item clicks go to
     * BottomSheetItemClick with the slot position.
     */
    fun showSavedDialog(isDelete: Boolean, position: Int) {
        bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        bottomSheetView = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null)
        val list = arrayListOf("Lưu trạng thái hiện thời")
        if(isDelete)
            list.add("Xóa trạng thái đã lưu")

        bottomSheetAdapter = BottomSheetAdapter(list)
        bottomSheetView.findViewById<RecyclerView>(R.id.rvBottomSheetDialog).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        bottomSheetView.findViewById<RecyclerView>(R.id.rvBottomSheetDialog).adapter = bottomSheetAdapter
        bottomSheetDialog.setContentView(bottomSheetView)

        bottomSheetAdapter.itemClickListener = BottomSheetItemClick(this, position)

        bottomSheetView.findViewById<TextView>(R.id.tvCancel).setOnClickListener(CancelClickListener(this))

        bottomSheetDialog.show()
    }

    /**
     * Copies each array element as a string into a list sized to the array; declared inside the
     * activity, so it is only usable here.
     */
    fun JSONArray.toStringList(): ArrayList<String> {
        return (0 until this.length()).mapTo(ArrayList(this.length())) { this.getString(it) }
    }

    /**
     * Launched on GlobalScope, so it returns at once and the result reaches the screen only
     * through the channel updates and the observer in onCreate.
     */
    fun controlClimate(action: String, dataOptional: HashMap<String, Any>) {
        Log.d("service", action)
        Log.d("dieuhoa", dataOptional.toString())
        GlobalScope.launch { climateLock.withLock {
            val lastStatus = curChannel.status
            // Saved before the request so the observer shows the loading state while it runs.
            curChannel.status = "loading"
            channelViewModel.updateChannel(curChannel)
            try {
                // The body is a JSON object with entity_id set to the channel's chanelId plus
                // every entry of dataOptional.
                getApiService().callService(curDevice.keyDevice, "Bearer ${curDevice.token}", curDevice.netid, "climate", action, curDevice.keyDevice, JSONObject().apply {
                    put("entity_id", curChannel.chanelId)
                    dataOptional.forEach {
                        put(it.key, it.value)
                    }
                }.toString())
                // On success, power actions set on or off; fan and temperature changes restore the
                // previous status and write the new value into the attributes so the observer
                // redraws it; mode changes store the mode name as the status.
                when(action) {
                    "turn_on" -> curChannel.status = "on"
                    "turn_off" -> curChannel.status = "off"
                    "set_fan_mode" -> {
                        curChannel.status = lastStatus
                        // Throws when attributes is null, which the catch turns into the error
                        // status.
                        val json = JSONObject(curChannel.attributes!!)
                        json.put("fan_mode", dataOptional["fan_mode"])
                        curChannel.attributes = json.toString()
                    }
                    "set_temperature" -> {
                        curChannel.status = lastStatus
                        val json = JSONObject(curChannel.attributes!!)
                        json.put("temperature", dataOptional["temperature"])
                        curChannel.attributes = json.toString()
                    }
                    "set_hvac_mode" -> curChannel.status = dataOptional["hvac_mode"] as String
                    "set_operation_mode" -> curChannel.status = dataOptional["operation_mode"] as String
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure, from the request or from the attribute update, leaves the channel
                // in the error status.
                curChannel.status = "error"
            }
            // Runs after both success and failure, so the loading status written above is replaced
            // by the result or by error.
            channelViewModel.updateChannel(curChannel)
        } }
    }

    override fun onStart() {
        super.onStart()
        // A new client and socket are created on every start and onStop cancels them, so one is
        // open while the screen is visible.
        ws = OkHttpClient().newWebSocket(Request.Builder()
            .url("wss://ws.vendor.example:8105").build(), ChannelWebSocketListener(channelViewModel)
        )
        // The first message is the device's netid prefixed with @.
        ws.send("@${curDevice.netid}")
    }

    override fun onStop() {
        super.onStop()
        try {
            // Errors from cancelling are ignored.
            ws.cancel()
        } catch (e: Exception) {}
    }

    companion object {
        // Returns the item after value, or the first item if value is last or missing.
        fun nextValue(activity: ControlACActivity, list: List<String>, value: String): String {
            // With fanModes low, mid, high, auto: high gives auto, and auto, the last entry, gives
            // low.
            val index = list.indexOf(value)
            return if(list.contains(value) && index != list.size - 1)
                list[index + 1]
            else
                list[0]
        }
    }
}

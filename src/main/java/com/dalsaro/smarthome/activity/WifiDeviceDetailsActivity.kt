/*
 * An edit screen for either one channel or a whole device, chosen by whether the launching intent
 * carries a "channelId" extra. onCreate loads the entity through the view models and fills the
 * name field, the location spinner, the type spinner and the show switch. The save menu item
 * writes those widgets back, pushes a renamed channel to the server when its device is a Home
 * Assistant hub, starts an auto backup and closes the screen. Whether curChannel is initialized is
 * the mode flag that onCreate and the save handler both test, and listRoom links each location
 * spinner position to a room id.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.data.entity.Room
import com.dalsaro.smarthome.model.ZigbeeName
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.BackupConfig
import unnamed.ChannelModel
import unnamed.DatabaseUtil
import unnamed.DeviceModel
import unnamed.RoomModel
import unnamed.StringArrayAdapter
import unnamed.getApiService

class WifiDeviceDetailsActivity : AppCompatActivity() {

    /**
     * Set in both modes; in channel mode it is the channel's parent device, which supplies the
     * type checks and the extras for the other screens.
     */
    private lateinit var curDevice: Device
    /**
     * Assigned only in channel mode, so every read of it is guarded by ::curChannel.isInitialized.
     */
    private lateinit var curChannel: Channel
    private val deviceViewModel by viewModels<DeviceModel>()
    private val channelViewModel by viewModels<ChannelModel>()
    private val roomViewModel by viewModels<RoomModel>()
    /**
     * Rooms in the same order as the location spinner, offset by one: spinner position p > 0 is
     * listRoom[p - 1], and position 0 is the "undefined" entry.
     */
    private lateinit var listRoom: List<Room>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_details)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The name list gets a leading "undefined" entry that the id list lacks, so a room's
        // spinner position is always its id index plus one.
        val locationNameList = arrayListOf<String>()
        val locationIdList = arrayListOf<Int>()
        val locationAdapter = ArrayAdapter(this, R.layout.spinner_item, locationNameList)
        val spnLocation = findViewById<AppCompatSpinner>(R.id.spnLocation)
        spnLocation.adapter = locationAdapter

        // A channel id edits a single channel; otherwise the whole device is edited
        if (this.intent.hasExtra("channelId")) {
            val id = intent.getIntExtra("channelId", 0)
            // The !! throws if no channel has this id, so the caller must pass an existing
            // channel.
            curChannel = channelViewModel.getById(id)!!
            // The parent device is loaded too, so later code can read curDevice in both modes.
            curDevice = deviceViewModel.getById(curChannel.deviceId)!!
            val name = curChannel.name
            title = name
            findViewById<TextInputEditText>(R.id.edtDeviceName).setText(name)
            try {
                if (curChannel.attributes != null) {
                    // Attributes are a JSON object; only the "linkquality" and "battery" keys are
                    // read, and each row stays hidden unless its key is present, e.g. {"battery":
                    // 87} shows "87%".
                    val jsonObject = JSONObject(curChannel.attributes!!)
                    if (jsonObject.has("linkquality")) {
                        findViewById<RelativeLayout>(R.id.layoutLink).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvLink).text = jsonObject.getString("linkquality") + "lqi"
                    }
                    if (jsonObject.has("battery")) {
                        findViewById<RelativeLayout>(R.id.layoutBattery).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvBattery).text = jsonObject.getString("battery") + "%"
                    }
                }
                // The status is set inside the try, so if the attributes fail to parse the status
                // text is skipped as well.
                findViewById<TextView>(R.id.tvStatus).text = curChannel.status
            } catch (e: Exception) {
                // Malformed attributes leave the optional fields hidden
            }
        } else {
            // A missing extra yields id 0, and the !! then throws unless a device with id 0
            // exists.
            val deviceId = intent.getIntExtra("deviceId", 0)
            curDevice = deviceViewModel.getById(deviceId)!!
            val name = curDevice.name
            title = name
            findViewById<TextInputEditText>(R.id.edtDeviceName).setText(name)
        }

        // The video button is shown only for camera devices; its click handler is registered for
        // every device.
        if (curDevice.type == "Wi-Fi Camera") findViewById<Button>(R.id.btnVideo).visibility = View.VISIBLE

        // Loaded after the mode is known but before the spinner is filled, because the save
        // handler reads this same list.
        listRoom = roomViewModel.getAll()

        locationNameList.add(getString(R.string.location_undefined))
        for (room in listRoom) {
            locationNameList.add(room.name)
            locationIdList.add(room.id)
        }
        locationAdapter.notifyDataSetChanged()

        // A channel's own room takes precedence in channel mode; the device's room is used
        // otherwise.
        val roomId = if (::curChannel.isInitialized) curChannel.roomId else curDevice.roomId
        if (roomId != null) {
            // indexOf returns -1 for a room id that is no longer listed, which becomes position 0,
            // the "undefined" entry; a room at index 2 becomes position 3.
            val index = locationIdList.indexOf(roomId) + 1
            findViewById<AppCompatSpinner>(R.id.spnLocation).setSelection(index)
        }

        if (::curChannel.isInitialized) {
            findViewById<Switch>(R.id.swShow).isChecked = curChannel.show
            // The when yields the spinner paired with the index to select, or null when the branch
            // has already selected position 0. For TV, Light, Fan and Air Conditioner, a channel
            // id with the matching prefix gets its own list; otherwise the shared device list is
            // used. Any type not named falls to the sensor list.
            val selection = when (curChannel.type) {
                "Curtain", "Water Heater", "Switch" -> {
                    val deviceList = resources.getStringArray(R.array.device)
                    val adapter = StringArrayAdapter(this, deviceList)
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = adapter
                    // indexOf gives -1 when the channel's type is not in the array.
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType) to deviceList.indexOf(curChannel.type)
                }

                "Lock" -> {
                    val lockList = resources.getStringArray(R.array.lock)
                    val adapter = StringArrayAdapter(this, lockList)
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = adapter
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType) to lockList.indexOf(curChannel.type)
                }

                "Vacuum" -> {
                    val vacuumList = resources.getStringArray(R.array.vacuum)
                    val adapter = StringArrayAdapter(this, vacuumList)
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = adapter
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType).setSelection(0)
                    null
                }

                "TV" -> {
                    if (curChannel.chanelId.startsWith("media_player")) {
                        val tvList = resources.getStringArray(R.array.tv)
                        val adapter = StringArrayAdapter(this, tvList)
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = adapter
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType).setSelection(0)
                        null
                    } else {
                        val deviceList = resources.getStringArray(R.array.device)
                        val adapter = StringArrayAdapter(this, deviceList)
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = adapter
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType) to deviceList.indexOf(curChannel.type)
                    }
                }

                "Light" -> {
                    if (curChannel.chanelId.startsWith("light")) {
                        val lightList = resources.getStringArray(R.array.light)
                        val adapter = StringArrayAdapter(this, lightList)
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = adapter
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType).setSelection(0)
                        null
                    } else {
                        val deviceList = resources.getStringArray(R.array.device)
                        val adapter = StringArrayAdapter(this, deviceList)
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = adapter
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType) to deviceList.indexOf(curChannel.type)
                    }
                }

                "Fan" -> {
                    if (curChannel.chanelId.startsWith("fan")) {
                        val fanList = resources.getStringArray(R.array.fan)
                        val adapter = StringArrayAdapter(this, fanList)
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = adapter
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType).setSelection(0)
                        null
                    } else {
                        val deviceList = resources.getStringArray(R.array.device)
                        val adapter = StringArrayAdapter(this, deviceList)
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = adapter
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType) to deviceList.indexOf(curChannel.type)
                    }
                }

                "Script" -> {
                    val scriptList = resources.getStringArray(R.array.script)
                    val adapter = StringArrayAdapter(this, scriptList)
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = adapter
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType) to scriptList.indexOf(curChannel.type)
                }

                "Air Conditioner" -> {
                    if (curChannel.chanelId.startsWith("climate")) {
                        val climateList = resources.getStringArray(R.array.climate)
                        val adapter = StringArrayAdapter(this, climateList)
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = adapter
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType).setSelection(0)
                        null
                    } else {
                        val deviceList = resources.getStringArray(R.array.device)
                        val adapter = StringArrayAdapter(this, deviceList)
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = adapter
                        findViewById<AppCompatSpinner>(R.id.spnDeviceType) to deviceList.indexOf(curChannel.type)
                    }
                }

                "Garage" -> {
                    val coverList = resources.getStringArray(R.array.garage)
                    val adapter = StringArrayAdapter(this, coverList)
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = adapter
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType) to coverList.indexOf(curChannel.type)
                }

                else -> {
                    val sensorList = resources.getStringArray(R.array.sensor)
                    val adapter = StringArrayAdapter(this, sensorList)
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = adapter
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType) to sensorList.indexOf(curChannel.type)
                }
            }

            // The selection is applied only after the adapter is set, so the index refers to the
            // new list.
            if (selection != null) {
                val (spinner, selectedIndex) = selection
                spinner.setSelection(selectedIndex)
            }
        } else {
            findViewById<Switch>(R.id.swShow).isChecked = curDevice.show
            // Only these three device types get a type adapter. No selection is set, so the
            // spinner starts on the array's first entry, and save stores that unless the user
            // picks another.
            when (curDevice.type) {
                "Generic Wi-Fi Device" -> {
                    val typeReference = resources.getStringArray(R.array.generic_type)
                    val typeAdapter = ArrayAdapter(this, R.layout.spinner_item, typeReference)
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = typeAdapter
                }

                "Home Assistant" -> {
                    val typeReference = resources.getStringArray(R.array.home_assistant)
                    val typeAdapter = ArrayAdapter(this, R.layout.spinner_item, typeReference)
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = typeAdapter
                }

                "Wi-Fi Camera" -> {
                    val typeReference = resources.getStringArray(R.array.wifi_camera)
                    val typeAdapter = ArrayAdapter(this, R.layout.spinner_item, typeReference)
                    findViewById<AppCompatSpinner>(R.id.spnDeviceType).adapter = typeAdapter
                }

            }
        }

        findViewById<Button>(R.id.btnDelete).setOnClickListener {
        }

        findViewById<Button>(R.id.btnAdvanced).setOnClickListener {
            // A hub's advanced part is the re-import of its entities.
            startActivity(deviceIntent(when (curDevice.type) {
                "Wi-Fi Camera" -> AdvancedCameraActivity::class.java
                "Home Assistant" -> UpdateDevicesActivity::class.java
                else -> AdvancedWifiDeviceActivity::class.java
            }))
        }

        findViewById<Button>(R.id.btnVideo).setOnClickListener {
            // The video screen gets the same extras as the advanced screens.
            val intent = deviceIntent(CameraVideoActivity::class.java)
            startActivity(intent)
        }

    }

    /** The extras that the device's other screens read. */
    private fun deviceIntent(screen: Class<*>) = Intent(this, screen)
        .putExtra("netid", curDevice.netid).putExtra("key", curDevice.keyDevice)
        .putExtra("name", curDevice.name).putExtra("model", curDevice.model)
        .putExtra("haIndentifier", curDevice.netid).putExtra("haPassword", curDevice.keyDevice)
        .putExtra("token", curDevice.token).putExtra("deviceId", curDevice.id)

    /**
     * Handles the toolbar's up arrow and the save item. Both paths finish the activity, and the
     * super call still runs for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home ->
                finish()

            R.id.action_save -> {
                // Maps the spinner position back to a room id: position 0 gives null, and position
                // 2 gives listRoom[1].id.
                val spnLocationPosition = findViewById<AppCompatSpinner>(R.id.spnLocation).selectedItemPosition
                var locationId: Int? = if (spnLocationPosition > 0) listRoom[spnLocationPosition - 1].id else null
                if (::curChannel.isInitialized) {
                    // The name is trimmed before it is stored, so surrounding spaces are never
                    // saved.
                    curChannel.name = findViewById<TextInputEditText>(R.id.edtDeviceName).text.toString().trim()
                    curChannel.roomId = locationId
                    // The type is saved as the selected entry's display text, which is the same
                    // string that onCreate looks up with indexOf.
                    curChannel.type = findViewById<AppCompatSpinner>(R.id.spnDeviceType).selectedItem.toString()
                    curChannel.show = findViewById<Switch>(R.id.swShow).isChecked
                    // The local update is made first; the remote rename below does not affect it.
                    channelViewModel.update(curChannel)
                    // Only a channel whose parent device is a Home Assistant hub is renamed on the
                    // server; other channels change only locally.
                    if (curDevice.type == "Home Assistant") {
                        // Send the new channel name to the device
                        GlobalScope.launch {
                            try {
                                val zigbeeName = ZigbeeName(curDevice.netid, curChannel.chanelId, curChannel.name, curDevice.keyDevice, curDevice.token)
                                // The API takes a JSON array, so the single rename is wrapped in a
                                // one-element list before Gson serializes it.
                                getApiService().updateZigbeeName(Gson().toJson(listOf(zigbeeName)))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } else {
                    // Device mode writes the same four fields to the device record instead of a
                    // channel.
                    curDevice.name = findViewById<TextInputEditText>(R.id.edtDeviceName).text.toString().trim()
                    curDevice.roomId = locationId
                    curDevice.type = findViewById<AppCompatSpinner>(R.id.spnDeviceType).selectedItem.toString()
                    curDevice.show = findViewById<Switch>(R.id.swShow).isChecked
                    deviceViewModel.update(curDevice)
                }
                // The auto backup runs after either update and before finish(), so it sees the
                // saved values.
                DatabaseUtil(this).execute("autobackup", BackupConfig.DEFAULT)
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The inflater is built from this activity, and it adds the save item that
        // onOptionsItemSelected handles as R.id.action_save.
        val inflater = MenuInflater(this)
        inflater.inflate(R.menu.save_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }
}

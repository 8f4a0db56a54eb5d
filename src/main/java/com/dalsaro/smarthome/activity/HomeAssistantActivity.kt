/*
 * Adds Home Assistant entities as channels of a stored device, starting from a scanned QR code.
 * The scan result gives a network id, a device name, an activation token and an optional Home
 * Assistant token, which searchDevice uses to fetch entity states and check activation. The fetch
 * fills the shared devices list shown by the adapter and maps group members to room names in
 * deviceRooms. Pressing save then writes haDevice, its rooms and every checked entity through the
 * three view models. The save button is made visible only after the activation check succeeds, and
 * that step needs optionsMenu from onCreateOptionsMenu.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.integration.android.IntentIntegrator
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.data.entity.Room
import com.dalsaro.smarthome.model.HADevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ActivityInitializer
import unnamed.ChannelModel
import unnamed.ChannelTypes
import unnamed.DatabaseUtil
import unnamed.DeviceModel
import unnamed.HADeviceAdapter
import unnamed.RoomModel
import unnamed.getApiService

class HomeAssistantActivity : AppCompatActivity() {
    /**
     * The same list instance is handed to the adapter, so clearing or adding here followed by
     * notifyDataSetChanged updates the list on screen.
     */
    private lateinit var devices: ArrayList<HADevice>
    private lateinit var adapter: HADeviceAdapter
    private var optionsMenu: Menu? = null
    /**
     * Assigned only inside searchDevice; reading it before a scan has finished throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var haDevice: Device
    /**
     * Maps a member entity id to the friendly name of a group that lists it; a later group
     * overwrites an earlier one for the same member.
     */
    private lateinit var deviceRooms: HashMap<String, String>
    /**
     * Each provider is scoped to this activity's ViewModelStore, so the view models survive
     * configuration changes along with the activity.
     */
    private val deviceViewModelProvider = ViewModelLazy(DeviceModel::class, { viewModelStore }, { defaultViewModelProviderFactory })
    private val channelViewModelProvider = ViewModelLazy(ChannelModel::class, { viewModelStore }, { defaultViewModelProviderFactory })
    private val roomViewModelProvider = ViewModelLazy(RoomModel::class, { viewModelStore }, { defaultViewModelProviderFactory })

    private val channelViewModel: ChannelModel by channelViewModelProvider
    private val deviceViewModel: DeviceModel by deviceViewModelProvider
    private val roomViewModel: RoomModel by roomViewModelProvider

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (intentResult != null) {
            val contents = intentResult.contents
            if (contents != null) {
                try {
                    // Any line ending style is accepted, so "id\r\nname\r\ntoken" and
                    // "id\nname\ntoken" both split into three parts.
                    val split: List<String> = contents.split("\r\n", "\n", "\r")
                    // A fourth line is taken as the Home Assistant token. With fewer than three
                    // lines, split[2] throws, and the catch below shows the error dialog.
                    if (split.size > 3) {
                        searchDevice(split[0], split[1], split[2], split[3])
                    } else {
                        searchDevice(split[0], split[1], split[2], null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showError("Có lỗi xảy ra. Vui lòng thử lại.")
                }
            }
        } else {
            // Only results that IntentIntegrator does not recognise are passed on; a cancelled
            // scan returns a result with null contents and does nothing.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homeassistant_add)
        devices = ArrayList()
        adapter = HADeviceAdapter(devices)
        deviceRooms = hashMapOf()
        setSupportActionBar(findViewById(R.id.toolBar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<RecyclerView>(R.id.rvDevices).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvDevices).adapter = adapter
        // The extras set the scanner's prompt text, turn the beep on and leave out the barcode
        // image from the result.
        findViewById<Button>(R.id.btnScan).setOnClickListener {
            IntentIntegrator(this).apply {
                addExtra("PROMPT_MESSAGE", "Quét mã QR")
                addExtra("BEEP_ENABLED", true)
                addExtra("BARCODE_IMAGE_ENABLED", false)
                initiateScan()
            }
        }
        adapter.onItemClickListener = object : HADeviceAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The checked flag decides which entities onOptionsItemSelected turns into
                // channels; entities start checked when loaded.
                devices[position].checked = !devices[position].checked
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.btnSave) {
            // The device is matched by netid, so scanning a known device again updates it instead
            // of adding a second copy.
            val dbDevice = deviceViewModel.findByNetid(haDevice.netid)
            if (dbDevice == null) {
                // The id returned by the insert becomes the owning device id of every new channel.
                val insertedId = deviceViewModel.insertDevice(haDevice).toInt()
                devices.indices.forEach { i ->
                    val haDevice = devices[i]
                    if (haDevice.checked) {
                        val roomName = deviceRooms[haDevice.entity_id]
                        var roomId: Int? = null
                        if (roomName != null) {
                            val room = roomViewModel.findRoomByName(roomName)
                            // An existing room with the group's name is reused; otherwise one is
                            // inserted with an empty second field and its returned id is used.
                            // Entities not in any group get a null room.
                            roomId = room?.id ?: roomViewModel.insertRoom(Room(roomName, "")).toInt()
                        }
                        val channel = Channel(haDevice.friendly_name, roomId, haDevice.deviceType, haDevice.entity_id, insertedId, haDevice.state, true,  haDevice.attributes)
                        channelViewModel.insertChannel(channel)
                    }
                }
            } else {
                // Only the key and token are refreshed on a known device, and its other stored
                // fields are kept.
                dbDevice.keyDevice = haDevice.keyDevice
                dbDevice.token = haDevice.token
                deviceViewModel.updateDevice(dbDevice)
                val channelEntityIds = channelViewModel.getChannelsByDevice(dbDevice.id).map { it.chanelId }
                devices.indices.forEach { i ->
                    val haDevice = devices[i]
                    // Entities already saved as channels of this device, matched by entity id
                    // against chanelId, are skipped so a rescan adds only new ones.
                    if (haDevice.checked && !channelEntityIds.contains(haDevice.entity_id)) {
                        val roomName = deviceRooms[haDevice.entity_id]
                        var roomId: Int? = null
                        if (roomName != null) {
                            val room = roomViewModel.findRoomByName(roomName)
                            roomId = room?.id ?: roomViewModel.insertRoom(Room(roomName, "")).toInt()
                        }
                        val channel = Channel(haDevice.friendly_name, roomId, haDevice.deviceType, haDevice.entity_id, dbDevice.id, haDevice.state, true,  haDevice.attributes)
                        channelViewModel.insertChannel(channel)
                    }
                }
            }
            DatabaseUtil(this).backup("autobackup") {}
            // -1 equals Activity.RESULT_OK, which tells the caller that something was saved.
            setResult(-1, intent)
            finish()
        }
        // The super call still runs after finish, and its return value is passed back for every
        // item.
        return super.onOptionsItemSelected(item)
    }

    private fun searchDevice(netId: String, deviceName: String, token: String, homeAssistantToken: String?) {
        // This runs on the main dispatcher because it touches the adapter, the options menu and
        // dialogs. The screen's scope cancels it when the screen is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                // The device name is passed both as the first argument and as the last one, and
                // the optional token is sent as a Bearer header.
                val response: String = getApiService().getHomeAssistantStates(deviceName,
                    "Bearer $homeAssistantToken",
                    netId,
                    deviceName)
                Log.d("token", response)
                val entityStates = JSONArray(response)
                // The list is emptied first so that a new scan replaces the previous entities
                // instead of adding to them.
                devices.clear()
                haDevice = Device(
                    "HA $netId",
                    netId,
                    deviceName,
                    homeAssistantToken,
                    null,
                    "Home Assistant",
                    "Home Assistant",
                    "",
                    "",
                    "",
                    false)
                for (i in 0 until entityStates.length()) {
                    val entityState = entityStates.getJSONObject(i)
                    val jsonObject = entityState.getJSONObject("attributes")
                    val state = entityState.getString("state")
                    val entityId = entityState.getString("entity_id")
                    // Only entities that ChannelTypes accepts and that have a friendly_name become
                    // list rows; ChannelTypes also supplies the type label that is shown for each
                    // row.
                    if (ChannelTypes.isControllableEntity(entityId) && jsonObject.has("friendly_name")) {
                        val controllableEntityDevice = jsonObject.getString("friendly_name")
                        val displayName = ChannelTypes.getEntityDisplayName(entityId)
                        val attributes = jsonObject.toString()
                        devices.add(HADevice(
                            controllableEntityDevice,
                            attributes,
                            entityId,
                            state,
                            checked = true,
                            deviceType = displayName))
                        adapter.notifyDataSetChanged()
                    } else if (entityId.contains("group") && !entityId.contains("group.all") && jsonObject.has("friendly_name")) {
                        val groupName = jsonObject.getString("friendly_name")
                        if (jsonObject.has("entity_id")) {
                            val jsonArray = jsonObject.getJSONArray("entity_id")
                            for (j in 0 until jsonArray.length()) {
                                val groupEntityId = jsonArray.getString(j)
                                deviceRooms[groupEntityId] = groupName
                            }
                        }
                    }
                }
                val jsonObject = JSONObject()
                jsonObject.put("activation_code", token)
                // The first check sends the value returned by ChannelTypes.reverseByteOrder(netId)
                // as device_id.
                jsonObject.put("device_id", ChannelTypes.reverseByteOrder(netId))
                var result: String = getApiService().checkActivation(ActivityInitializer(applicationContext).getUserLogin()!!.token, jsonObject.toString())
                var isSuccess = JSONObject(result).getBoolean("data")
                // This put replaces the device_id key, so the retry below sends netId unchanged,
                // and the retry runs only when the first check returns false.
                jsonObject.put("device_id", netId)
                // Retry the activation with the plain device id
                if (!isSuccess) {
                    result = getApiService().checkActivation(ActivityInitializer(applicationContext).getUserLogin()!!.token, jsonObject.toString())
                    isSuccess = JSONObject(result).getBoolean("data")
                }
                if (isSuccess) {
                    // Needs onCreateOptionsMenu to have run already, or the !! throws and the
                    // catch shows the load failure message.
                    optionsMenu!!.findItem(R.id.btnSave).isVisible = true
                    // Activation can succeed while no controllable entity is found; the error is
                    // shown, but the save item stays visible.
                    if (devices.size == 0) {
                        showError("Không tìm thấy thiết bị nào.")
                    }
                } else {
                    showError("Thiết bị của bạn không chính hãng. Vui lòng liên hệ với chúng tôi để được hỗ trợ.")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Network errors, malformed JSON, a missing state or entity_id key, and a null
                // user login all end here.
                showError(getString(R.string.load_devices_failed))
            }
        }
    }

    private fun showError(message: String) {
        val builder = AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("OK") { _, _ -> }
        builder.create()
        // A dialog shown while the activity is finishing can fail to attach its window, so the
        // message is dropped in that case.
        if (!isFinishing) {
            builder.show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        MenuInflater(this).inflate(R.menu.menu_rule, menu)
        // Kept so searchDevice can reveal the save item once activation succeeds.
        optionsMenu = menu
        return super.onCreateOptionsMenu(menu)
    }
}

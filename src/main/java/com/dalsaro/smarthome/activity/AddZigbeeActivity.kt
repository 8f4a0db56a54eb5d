/*
 * Manages the screen that pairs Zigbee channels with stored Zigbee devices and saves the accepted
 * ones. On create it loads the Zigbee devices and sends "turn_on" to each device's join switch. It
 * then starts a poller that calls SearchZigbeeDevice for every device every 10 seconds; onDestroy
 * stops the poller and sends "turn_off". Edits from the detail screen return through
 * onActivityResult, replacing the matching entry in zigbeeChannels and recording a room name in
 * deviceRoom. The Done action reads both to insert rooms and channels, schedules a backup and
 * posts channel names to the API.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.data.entity.Room
import com.dalsaro.smarthome.model.HAChannel
import com.dalsaro.smarthome.model.ZigbeeChannel
import com.dalsaro.smarthome.model.ZigbeeName
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.DatabaseUtil
import unnamed.AutoBackupOption
import unnamed.ChannelAdapter
import unnamed.ChannelModel
import unnamed.DeviceModel
import unnamed.RoomModel
import unnamed.SearchZigbeeDevice
import unnamed.apiService
import kotlinx.coroutines.Dispatchers

class AddZigbeeActivity : AppCompatActivity() {

    lateinit var adapter: ChannelAdapter
    var optionsMenu: Menu? = null
    /**
     * Backs the adapter's list. onActivityResult replaces entries here, and menuDone saves only
     * those whose addToApp is true.
     */
    var zigbeeChannels = ArrayList<ZigbeeChannel>()
    /**
     * Maps an entityId to the room name chosen on the detail screen. An entity with no entry is
     * saved with a null room id.
     */
    lateinit var deviceRoom: HashMap<String, String>
    /**
     * Filled once in onCreate. It is read by the poller, by sendCommandToDevices and by menuDone,
     * which looks up a device's key and token through it.
     */
    private val devices = ArrayList<Device>()
    val haChannels = ArrayList<HAChannel>()
    private val zigbeeViewModel: DeviceModel by viewModels()
    private val channelViewModel: ChannelModel by viewModels()
    private val roomViewModel: RoomModel by viewModels()

    /**
     * Created with the activity, so the poller runs on the main looper.
     */
    private val handler = Handler()

    // Polls every device for Zigbee channels every 10 seconds
    private val devicePoller = object : Runnable {
        override fun run() {
            try {
                for (device in devices) {
                    // The fields are read into locals at loop time, so each launched coroutine
                    // uses the values of its own device.
                    val netId = device.netid
                    val deviceId = device.id
                    val key = device.keyDevice
                    val token = device.token
                    GlobalScope.launch(Dispatchers.Main) {
                        // The search is skipped only when both netId and key are null. A null
                        // token still goes through.
                        if (netId != null || key != null) {
                            SearchZigbeeDevice(this@AddZigbeeActivity, key, token, netId, deviceId)
                        }
                    }
                }
            } finally {
                // Re-posting in finally keeps polling alive even if the loop throws. It stops only
                // when onDestroy removes the callback.
                handler.postDelayed(this, 10000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_zigbee)

        adapter = ChannelAdapter()
        deviceRoom = hashMapOf()

        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val rvDevices = findViewById<RecyclerView>(R.id.rvDevices)
        rvDevices.adapter = adapter

        // The devices must be loaded before the join command and the first poll; otherwise both
        // iterate an empty list and do nothing.
        devices.addAll(zigbeeViewModel.repository.findZigbee())
        sendCommandToDevices("turn_on")

        haChannels.addAll(channelViewModel.repository.findAll())

        // Calling run directly performs the first search immediately and schedules the next one
        // 10000 ms later.
        devicePoller.run()

        adapter.setOnItemClickListener(object :
            ChannelAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(this@AddZigbeeActivity, ZigbeeDetailActivity::class.java)
                // The clicked item travels as JSON. Request code 1000 is the one matched in
                // onActivityResult.
                intent.putExtra("data", Gson().toJson(adapter.getItem(position)))
                startActivityForResult(intent, 1000)
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the callback stops future polls only; coroutines already launched still run.
        handler.removeCallbacks(devicePoller)
        sendCommandToDevices("turn_off")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }

            R.id.menuDone -> {
                for (zigbeeDevice in zigbeeChannels) {
                    //Accept -> Save
                    if (zigbeeDevice.addToApp == true) {
                        // Gives null when no room is recorded for the entity. Otherwise it uses an
                        // existing room with that name, or inserts a new Room and uses the
                        // returned row id. For example, "Kitchen" with no such room would insert
                        // it and, if the id returned is 5, give roomId 5.
                        val roomId =
                            if (deviceRoom[zigbeeDevice.entityId] != null) roomViewModel.findRoomByName(
                                deviceRoom[zigbeeDevice.entityId]!!
                            )?.id ?: roomViewModel.insert(
                                Room(deviceRoom[zigbeeDevice.entityId]!!, "")
                            ).toInt() else null
                        channelViewModel.insert(
                            Channel(
                                zigbeeDevice.friendlyName,
                                roomId,
                                zigbeeDevice.deviceType,
                                zigbeeDevice.entityId,
                                zigbeeDevice.devId,
                                zigbeeDevice.state,
                                true,
                                zigbeeDevice.attributes
                            )
                        )
                    }
                }

                // The backup is scheduled after the inserts above have been issued.
                DatabaseUtil(this).schedule("autobackup", AutoBackupOption.DEFAULT)
                // This runs on GlobalScope, so it continues after finish(). It covers every entry
                // in zigbeeChannels, not only accepted ones, and failures are only printed.
                GlobalScope.launch {
                    try {
                        val listDevices = arrayListOf<ZigbeeName>()
                        for (data in zigbeeChannels) {
                            // Matches the channel's devId against the device id. With no match,
                            // the key and token sent are null.
                            val device = devices.firstOrNull { it.id.equals(data.devId) }
                            listDevices.add(
                                ZigbeeName(
                                    data.deviceId,
                                    data.entityId,
                                    data.friendlyName,
                                    device?.keyDevice,
                                    device?.token
                                )
                            )
                        }

                        apiService().updateZigbeeName(
                            Gson().toJson(listDevices)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The activity's own launching intent is returned as the result data.
                setResult(RESULT_OK, intent)
                finish()
            }

            else -> {}
        }
        // Super's result is returned even for handled items.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1000 is handled. resultCode is not checked, and a null data intent is
        // ignored.
        if (requestCode == 1000) {
            if (data != null) {
                val temp = Gson().fromJson(
                    data.getStringExtra("data"),
                    ZigbeeChannel::class.java
                )
                // The room picked on the detail screen, read by menuDone
                temp.roomName?.let { deviceRoom[temp.entityId] = it } ?: deviceRoom.remove(temp.entityId)

                // An entry is replaced only when both deviceId and entityId match, so a result
                // matching no entry leaves the list unchanged. The rebuilt list is copied back
                // into the same instance, and that instance is submitted.
                val newList = mutableListOf<ZigbeeChannel>()
                for (item in zigbeeChannels) {
                    newList.add(
                        if (temp.deviceId == item.deviceId && temp.entityId == item.entityId) temp else item
                    )
                }
                zigbeeChannels.clear()
                zigbeeChannels.addAll(newList)
                adapter.submitList(zigbeeChannels)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        MenuInflater(this).inflate(R.menu.menu_add_device, menu)
        // Kept so other code can reach the inflated menu after creation.
        optionsMenu = menu
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * join is the service name ("turn_on" or "turn_off") called on the "switch" domain. One
     * coroutine is launched per device, and errors are printed only.
     */
    private fun sendCommandToDevices(join: String) {
        for (device in devices) {
            GlobalScope.launch {
                try {
                    val data: MutableMap<String, Any> = HashMap()

                    // Tạo JSONObject cho phần serviceData
                    val serviceData = JSONObject()
                    serviceData.put("entity_id", "switch.zigbee2mqtt_main_join")
                    // data is always empty here, so the request body holds only entity_id.
                    for ((key, value) in data) {
                        serviceData.put(key, value)
                    }

                    // Chuyển đổi JSONObject thành JSON string
                    val jsonRequest = serviceData.toString()
                    // keyDevice is passed in two argument positions, and the token is sent as a
                    // Bearer authorization value.
                    apiService().callService(
                        device.keyDevice, "Bearer ${device.token}",
                        device.netid, "switch", join, device.keyDevice, jsonRequest
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

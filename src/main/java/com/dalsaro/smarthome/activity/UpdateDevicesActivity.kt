/*
 * Shows the Home Assistant entities returned by a states request so the user can pick which to
 * store as channels of one device. onCreate reads the credentials and device id from the intent
 * and notes which entity ids are already channels. A coroutine on the main dispatcher then parses
 * the JSON into HADevice rows, which share one list with the adapter, and maps each group's member
 * entity ids to that group's name. Both the coroutine and onCreateOptionsMenu set Save's
 * visibility, because either may run first. Save inserts or updates the checked rows as channels
 * and files them into rooms named after their groups.
 */
package com.dalsaro.smarthome.activity

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.data.entity.Room
import com.dalsaro.smarthome.model.HADevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import unnamed.AutoBackupCallback
import unnamed.DatabaseUtil
import unnamed.ChannelModel
import unnamed.ChannelTypes
import com.dalsaro.smarthome.activity.DismissClickListener as DialogDismissListener
import unnamed.HADeviceAdapter
import unnamed.Messages as LoadFailedAction
import unnamed.RoomModel
import unnamed.getApiService

class UpdateDevicesActivity() : AppCompatActivity() {
    /**
     * Built over the same haDevices list, so changes to that list appear only after
     * notifyDataSetChanged.
     */
    lateinit var adapter: HADeviceAdapter
    @JvmField var deviceId: kotlin.Int = 0
    var menu: Menu? = null
    var haDevices: ArrayList<HADevice> = ArrayList()
    /**
     * Keyed by member entity id. When an entity belongs to several groups, put overwrites, so the
     * group parsed last wins.
     */
    var groupNames: HashMap<String, String> = HashMap()
    val channelViewModel: ChannelModel by viewModels<ChannelModel>()
    private val roomViewModel: RoomModel by viewModels<RoomModel>()

    var device: Device? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_devices_ha)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        adapter = HADeviceAdapter(this.haDevices)
        findViewById<RecyclerView>(R.id.rvDevices).setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        findViewById<RecyclerView>(R.id.rvDevices).setAdapter(adapter)
        val haPassword = getIntent().getStringExtra("haPassword")
        val haIdentifier = getIntent().getStringExtra("haIndentifier")
        val token = getIntent().getStringExtra("token")
        this.deviceId = getIntent().getIntExtra("deviceId", 0)
        // Channels already stored for this device. Their ids decide which rows start unchecked.
        val channels = channelViewModel.getByDeviceId(deviceId)
        val entityIds = ArrayList<String>()
        for (entity in channels) {
            entityIds.add(entity.chanelId)
        }
        // Running on the main dispatcher keeps list, adapter and menu changes on the same thread
        // as the click and menu handlers.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // A missing haPassword or haIdentifier extra throws here and ends in the
                // load-failure dialog below, like a failed request or bad JSON.
                val response = getApiService().getStates(haPassword!!, "Bearer $token", haIdentifier!!, haPassword)
                val jsonArray = JSONArray(response)
                // Clearing first means the list holds only the rows from this response.
                haDevices.clear()
                device = Device("HA $haIdentifier", haIdentifier, haPassword, token, null, "Home Assistant", "Home Assistant", "", "", "", false)
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val attributes = jsonObject.getJSONObject("attributes")
                    val state = jsonObject.getString("state")
                    val entityId = jsonObject.getString("entity_id")
                    // Only entities that ChannelTypes accepts and that carry a friendly_name
                    // become rows. Of the other entities, only groups are used, and only for room
                    // names.
                    if (ChannelTypes.isControllableEntity(entityId) && attributes.has("friendly_name")) {
                        val friendlyName = attributes.getString("friendly_name")
                        val deviceType = ChannelTypes.getEntityDisplayName(entityId)
                        // Entities that are not imported yet start out checked
                        val haDevice = HADevice(friendlyName, attributes.toString(), entityId, state, !entityIds.contains(entityId), deviceType)
                        haDevices.add(haDevice)
                        adapter.notifyDataSetChanged()
                    } else if (entityId.startsWith("group") && !entityId.startsWith("group.all") && attributes.has("friendly_name")) {
                        val groupName = attributes.getString("friendly_name")
                        if (attributes.has("entity_id")) {
                            // Remember the group name of each member entity, used later as its room
                            val memberIds = attributes.getJSONArray("entity_id")
                            for (j in 0 until memberIds.length()) {
                                val id = memberIds.getString(j)
                                groupNames.put(id, groupName)
                            }
                        }
                    }
                }
                // Save is shown only when at least one entity was listed.
                if (haDevices.size > 0) {
                    // The menu may still be null here. onCreateOptionsMenu then applies the same
                    // check when it runs.
                    menu?.findItem(R.id.btnSave)?.isVisible = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val message = getString(R.string.load_devices_failed)
                val activity: Activity = this@UpdateDevicesActivity
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(message)
                builder.setCancelable(false)
                builder.setPositiveButton("OK", DialogDismissListener(LoadFailedAction.INSTANCE))
                builder.create()
                // Avoids opening a dialog window for an activity that is already going away.
                if (!activity.isFinishing) {
                    builder.show()
                }
            }
        }
        adapter.onItemClickListener = object : HADeviceAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Tapping a row flips its checked flag, and the whole list is redrawn.
                haDevices.get(position).checked = !haDevices.get(position).checked
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        if (item.itemId != android.R.id.home) {
            if (item.itemId == R.id.itemSelectAll) {
                // Check everything unless everything is already checked
                val checkedCount = haDevices.count { it.checked }
                // For example, with 3 of 5 checked everything becomes checked, and with 5 of 5
                // everything is unchecked. On an empty list 0 < 0 is false and nothing changes.
                val checkAll = checkedCount < haDevices.size
                for (haDevice in haDevices) {
                    haDevice.checked = checkAll
                }
                adapter.notifyDataSetChanged()
            } else if (item.itemId == R.id.btnSave) {
                // Only checked rows are written. Unchecked rows that already exist as channels are
                // left as they are.
                for (i in 0 until haDevices.size) {
                    if (haDevices.get(i).checked) {
                        val haDevice = haDevices.get(i)
                        val groupName: String? = groupNames[haDevice.entity_id]
                        // An existing room with the group's name is reused. Otherwise a new Room
                        // is inserted and its returned id is converted to Int. A row with no group
                        // gets a null room.
                        val roomId: Int? = if (groupName != null) {
                            val room = roomViewModel.getByName(groupName)
                            if (room != null) room.id else roomViewModel.insert(Room(groupName, "")).toInt()
                        } else {
                            null
                        }
                        // Matching is by device id and entity id. On update, only name, room,
                        // type, status and attributes are overwritten, and the channel's other
                        // fields stay as stored.
                        val channelEntity = channelViewModel.getByEntityId(this.deviceId, haDevice.entity_id)
                        if (channelEntity == null) {
                            channelViewModel.insert(Channel(haDevice.friendly_name, roomId, haDevice.deviceType, haDevice.entity_id, this.deviceId, haDevice.state, true, haDevice.attributes))
                        } else {
                            channelEntity.name = haDevice.friendly_name
                            channelEntity.roomId = roomId
                            channelEntity.type = haDevice.deviceType
                            channelEntity.status = haDevice.state
                            channelEntity.attributes = haDevice.attributes
                            channelViewModel.update(channelEntity)
                        }
                    }
                }
                // Runs only after every checked row has been written.
                DatabaseUtil(this).start("autobackup", AutoBackupCallback.INSTANCE)
                // Lets the caller know the import finished, so it can reload its channels.
                setResult(RESULT_OK, intent)
                finish()
            }
        } else {
            finish()
        }
        // Reached even after finish(), so the superclass still sees the item.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        MenuInflater(this).inflate(R.menu.menu_import_devices, menu)
        // The list may have loaded before the menu was made.
        menu.findItem(R.id.btnSave).isVisible = haDevices.size > 0
        // Stored so the loading coroutine can reveal Save once rows arrive.
        this.menu = menu
        return super.onCreateOptionsMenu(menu)
    }
}

/*
 * Handles taps on rows of a device list and acts according to the row's type: it opens the camera
 * screen, refreshes channel states for a Generic Wi-Fi or Home Assistant device, sends one control
 * command for a channel, runs a scene's channels, or starts a script. Apart from the camera case,
 * every branch first writes a busy status ("loading", "active" or "on") through the fragment's
 * repositories on the calling thread. It then does the network work in a GlobalScope coroutine and
 * writes a final status back. The fragment supplies the adapter, the repositories and
 * channelViewModel, and getApiService() provides every remote call.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.dalsaro.smarthome.activity.ControlCameraActivity
import com.dalsaro.smarthome.model.DeviceType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ChannelTypes as StatusMapper

/**
 * Keeps no state of its own beyond the fragment. A row whose type matches no branch is ignored,
 * because the when has no else. Branches are tried in order, so the two device type strings are
 * matched before the DeviceType.LIST_CHANNEL check.
 */
class RoomItemClickListener(private val fragment: DeviceListFragment) : DeviceScriptAdapter.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        val adapter = fragment.getAdapter()
        val item = adapter.getItem(position)
        when(item.type){
            "Wi-Fi Camera" -> {
                // Throws NullPointerException if the fragment is no longer attached to an
                // activity.
                val intent = Intent(fragment.activity!!.applicationContext, ControlCameraActivity::class.java)
                intent.putExtra("deviceId", item.id)
                fragment.startActivity(intent)
            }
            "Generic Wi-Fi Device" -> {
                // If the device is no longer stored, the tap does nothing and no status is
                // written.
                val device = fragment.getDeviceRepository().findDevice(item.id) ?: return
                // Captured before the coroutine starts, so the error path marks the channels
                // stored locally, not the ones the fetch would have returned.
                val deviceChannels = fragment.channelRepository().getChannelsByDevice(device.id)
                device.status = "loading"
                fragment.getDeviceRepository().updateDevice(device)
                GlobalScope.launch {
                    try {
                        val channels = getApiService().fetchChannels(device.netid, device.keyDevice)
                        for (channel in channels) {
                            // Each fetched state is forwarded to the view model, keyed by the
                            // device id and the remote channel id.
                            fragment.channelViewModel.updateChannelStatus(device.id, channel.id, channel.state, null)
                        }
                        device.status = "ready"
                    } catch (e: Exception) {
                        e.printStackTrace()
                        device.status = "error"
                        for (channel in deviceChannels){
                            channel.status = "error"
                            fragment.getChannelRepository().updateChannel(channel)
                        }
                    }
                    // Runs after both the success and the failure path, so the device leaves
                    // "loading" and ends as "ready" or "error".
                    fragment.getDeviceRepository().updateDevice(device)
                }
            }
            "Home Assistant" -> {
                val device = fragment.getDeviceRepository().findDevice(item.id) ?: return
                val deviceChannels = fragment.channelRepository().getChannelsByDevice(device.id)
                device.status = "loading"
                fragment.getDeviceRepository().updateDevice(device)
                GlobalScope.launch {
                    try {
                        // The response is parsed as a JSON array of entities. An entity without
                        // attributes, state or entity_id makes getJSONObject/getString throw. That
                        // sends the whole refresh to the error path, although entities handled
                        // earlier have already been forwarded.
                        val data = getApiService().getEntities(device.keyDevice, "Bearer ${device.token}", device.netid, device.keyDevice)
                        val jsonArray = JSONArray(data)
                        for (i in 0 until jsonArray.length()) {
                            val entity = jsonArray.getJSONObject(i)
                            val attributes = entity.getJSONObject("attributes")
                            val state = entity.getString("state")
                            val entityId = entity.getString("entity_id")
                            val friendlyName = attributes.has("friendly_name")
                            // Entities that fail isControllableEntity or lack a friendly_name are
                            // skipped without any status change.
                            if(StatusMapper.isControllableEntity(entityId) && friendlyName){
                                fragment.channelViewModel.updateChannelStatus(device.id, entityId, state, null)
                            }
                        }
                        device.status = "ready"
                    } catch (e: Exception) {
                        e.printStackTrace()
                        device.status = "error"
                        for (channel in deviceChannels){
                            channel.status = "error"
                            fragment.getChannelRepository().updateChannel(channel)
                        }
                    }
                    fragment.getDeviceRepository().updateDevice(device)
                }
            }
            in DeviceType.LIST_CHANNEL -> {
                // Channel rows must carry a parentId. A null one throws here, before any status is
                // changed.
                val device = fragment.getDeviceRepository().findDevice(item.parentId!!) ?: return
                val channel = fragment.channelRepository().findChannel(item.id) ?: return
                // This is the fallback command if the stored attributes cannot be read. "closed"
                // is rewritten to "close" before mapping, with position 0.
                var newStatus = StatusMapper.mapStatusToAction(channel.status.replace("closed", "close"), 0)
                // Captured before the channel is set to "loading", so the cover, lock and vacuum
                // branches below can still see the state from before the click.
                val oldStatus = channel.status
                // Curtain channels never show "loading", and the later write-backs skip them as
                // well.
                if (channel.type != "Curtain") {
                    channel.status = "loading"
                    fragment.channelRepository().updateChannel(channel)
                }
                GlobalScope.launch {
                    try {
                        when (device.type) {
                            "Generic Wi-Fi Device" -> {
                                // The domain is the text before the first dot, so
                                // "curtain.kitchen" gives "curtain".
                                val keyType = channel.chanelId.split(".")[0]
                                try {
                                    // Null or malformed attributes throw into the inner catch,
                                    // which leaves newStatus as computed above and still sends the
                                    // command.
                                    val currentValue = JSONObject(channel.attributes!!)
                                    // Curtains map their state and position, while garages ignore
                                    // state: position 0 gives "closed" and any other position
                                    // gives "open".
                                    newStatus = when (keyType) {
                                        "curtain" -> StatusMapper.mapStatusToAction(currentValue.getString("state"), currentValue.getInt("position"))
                                        "garage" -> if (currentValue.getInt("position") == 0) "closed" else "open"
                                        else -> StatusMapper.mapStatusToAction(currentValue.getString("state"), 0)
                                    }
                                } catch (e: Exception) {
                                    // unreadable attributes: send the status derived from the channel's current status
                                }
                                val params = JSONArray().apply {
                                    put(JSONObject().apply {
                                        put("id", channel.chanelId)
                                        // Curtain and garage commands use the key "action", and
                                        // all others use "state", for example
                                        // [{"id":"garage.door","action":"open"}].
                                        put(if (keyType == "curtain" || keyType == "garage") "action" else "state", newStatus)
                                    })
                                }
                                getApiService().controlChannel(device.netid, keyType, device.keyDevice, params.toString())
                            }
                            "Home Assistant" -> {
                                val keyType = channel.chanelId.split(".")[0]
                                val serviceName = when {
                                    // The first matching substring wins. Covers flip on the status
                                    // from before the click, so "open" gives close_cover and
                                    // anything else, including "closed", gives open_cover.
                                    channel.chanelId.contains("cover") -> if (oldStatus == "open") "close_cover" else "open_cover"
                                    channel.chanelId.contains("media_player") || channel.chanelId.contains("fan") -> "toggle"
                                    // Lock and vacuum share one table, so a vacuum in any state
                                    // other than "cleaning", or a lock in any state other than
                                    // "locked" or "unlocked", gets "start".
                                    channel.chanelId.contains("vacuum") || channel.chanelId.contains("lock") -> {
                                        when (oldStatus) {
                                            "locked" -> "unlock"
                                            "unlocked" -> "lock"
                                            "cleaning" -> "pause"
                                            else -> "start"
                                        }
                                    }
                                    else -> if (newStatus == "off") "turn_off" else "turn_on"
                                }
                                val params = JSONObject().apply {
                                    put("entity_id", channel.chanelId)
                                }.toString()
                                // Calls the Home Assistant service named by the domain and
                                // serviceName, with a body of only {"entity_id": ...}.
                                getApiService().callService(device.keyDevice,"Bearer ${device.token}", device.netid, keyType, serviceName, device.keyDevice, params)
                            }
                        }
                        if (channel.type != "Curtain") {
                            // Climate channels keep their local status after the call. A "close"
                            // result (any case) is stored as "closed".
                            if (!channel.chanelId.contains("climate")) {
                                channel.status = if (newStatus.lowercase() == "close") "closed" else newStatus
                            }
                        }
                        device.status = "ready"
                    } catch (e: Exception) {
                        // Any failure, including in the inner parsing fallback's call, marks both
                        // the channel and the device as "error".
                        channel.status = "error"
                        device.status = "error"
                    }
                    // Uses the same condition as the status assignment above, so curtain and
                    // climate channels are not written back here.
                    if (channel.type != "Curtain" && !channel.chanelId.contains("climate")) {
                        fragment.getChannelRepository().updateChannel(channel)
                    }
                    fragment.getDeviceRepository().updateDevice(device)
                }
            }
            "Scene" -> {
                // Runs on the calling thread. If the scene is gone, the tap does nothing.
                val scene = fragment.getSceneRepository().sceneDao.findById(item.id) ?: return
                // The scene is marked "active" before its channels run and set back to "idle" once
                // every channel has been tried.
                scene.status = "active"
                fragment.getSceneRepository().sceneDao.update(scene)
                val channelsInScene = fragment.getChannelSceneRepository().channelSceneDao.findAllChannelSceneBySceneId(scene.id)
                GlobalScope.launch {
                    // Channels run one after another. A failure only marks that channel "error"
                    // and does not stop the loop.
                    for (ch in channelsInScene){
                        // Each channel is shown as "loading" before its call, then as the state
                        // sent, or "error" if the call fails.
                        fragment.getChannelRepository().channelDao.updateStatus(ch.id, "loading")
                        try {
                            when(ch.type){
                                "Home Assistant" ->{
                                    getApiService().callService(
                                        ch.key, "Bearer ${ch.token}", ch.netid,
                                        ch.channelId.split(".")[0],
                                        if (ch.status == "off") "turn_off" else "turn_on", ch.key,
                                        JSONObject().apply {
                                            put("entity_id", ch.channelId)
                                        }.toString()
                                    )
                                }
                                "Generic Wi-Fi Device" -> {
                                    val keyType = ch.channelId.split(".")[0]
                                    val params = JSONArray().apply {
                                        put(JSONObject().apply {
                                            put("id", ch.channelId)
                                            // A null status throws here, and the catch below
                                            // records "error" for this channel.
                                            put(if (keyType == "curtain" || keyType == "garage") "action" else "state", ch.status!!.lowercase())
                                        })
                                    }
                                    getApiService().controlChannel(ch.netid, keyType, ch.key, params.toString())
                                }
                            }
                            // After a successful call, the stored status is set to the status the
                            // scene entry carries.
                            fragment.getChannelRepository().channelDao.updateStatus(ch.id, ch.status)
                        }catch (e: Exception){
                            e.printStackTrace()
                            fragment.getChannelRepository().channelDao.updateStatus(ch.id, "error")
                        }
                    }
                    // Written even when some channels failed, so the scene never stays "active"
                    // after the loop finishes.
                    scene.status = "idle"
                    fragment.getSceneRepository().sceneDao.update(scene)
                }
            }
            "Script" -> {
                // Script rows, like channel rows, need a parentId, which gives the device that
                // holds the credentials.
                val device = fragment.getDeviceRepository().findDevice(item.parentId!!) ?: return
                val channel = fragment.channelRepository().findChannel(item.id) ?: return
                // "on" marks a run in progress. It is written before the call and replaced by
                // "off" on success or "error" on failure.
                channel.status = "on"
                fragment.channelRepository().updateChannel(channel)
                GlobalScope.launch {
                    try {
                        // Always calls the "script" domain's turn_on service, whatever the
                        // script's previous status was.
                        getApiService().callService(
                            device.keyDevice, "Bearer ${device.token}",
                            device.netid, "script", "turn_on",
                            device.keyDevice, JSONObject().apply {
                                put("entity_id", channel.chanelId)
                            }.toString()
                        )
                        channel.status = "off"
                        fragment.getChannelRepository().updateChannel(channel)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        channel.status = "error"
                        fragment.getChannelRepository().updateChannel(channel)
                    }
                }
            }
        }
    }
}

package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.AddZigbeeActivity
import com.dalsaro.smarthome.model.ZigbeeChannel
import org.json.JSONArray

/**
 * Any failure, including an unparseable response, hides the progress layout and says that the
 * devices could not be loaded.
 */
suspend fun SearchZigbeeDevice(
    activity: AddZigbeeActivity,
    netid: String,
    accessToken: String?,
	haId: String,
	deviceType: Int
) {
    try {
		val apiService = getApiService()
		val response: String? = apiService.getStates(netid, "Bearer $accessToken", haId, netid)
		val json = JSONArray(response)

		for(i in 0 until json.length()) {
			val obj = json.getJSONObject(i)
			val attributes = obj.getJSONObject("attributes")
			val state = obj.getString("state")
			val entityId = obj.getString("entity_id")

			// Only entity ids containing ".0x" and groups get past here; the groups record the
			// rooms of their members.
			if(!entityId.contains(".0x") && !entityId.startsWith("group")) continue

			// Entities already saved for this haId are not offered again.
			if(activity.haChannels.any { it.ha_id == haId && it.entity_id == entityId }) continue

			if(ChannelTypes.isControllableEntity(entityId)
				&& attributes.has("friendly_name")
			) {
				var name = attributes.getString("friendly_name")
				val icon = ChannelTypes.getEntityDisplayName(entityId)
				// A friendly name without "0x" is replaced by one derived from the entity id.
				if(!name.contains("0x")) {
					name = entityId.suggestName()
				}
				val chanel = ZigbeeChannel(
					name,
					attributes.toString(),
					entityId,
					state,
					true,
					icon,
					deviceType,
					haId,
					null,
					// link quality and battery entities are not added to the app
					!entityId.contains("_linkquality") && !entityId.contains("_battery")
				)
				// Duplicates by deviceId and entityId are dropped; the same list instance is
				// resubmitted after each add.
				if(activity.zigbeeChannels.none { it.deviceId == chanel.deviceId && it.entityId == chanel.entityId }) {
					activity.zigbeeChannels.add(chanel)
					activity.adapter.submitList(activity.zigbeeChannels)
				}
			} else if(entityId.startsWith("group") && !entityId.startsWith("group.all")
				&& attributes.has("friendly_name")
			) {
				val roomName = attributes.getString("friendly_name")
				if(attributes.has("entity_id")) {
					val jsonArr = attributes.getJSONArray("entity_id")
					for(i in 0 until jsonArr.length()) {
						val deviceId = jsonArr.getString(i)
						activity.deviceRoom[deviceId] = roomName
					}
				}
			}
		}
        // The save button shows only once at least one channel was found; before the menu is
        // made, a later poll shows it.
        if (activity.zigbeeChannels.size > 0) {
            val progressLayout = activity.findViewById<LinearLayout>(R.id.layoutProgress)
            progressLayout.visibility = View.GONE
            val btnSave = activity.optionsMenu?.findItem(R.id.menuDone)
            btnSave?.setVisible(true)
        }
	} catch(ex: Exception) {
		ex.printStackTrace()
		activity.findViewById<LinearLayout>(R.id.layoutProgress).visibility = View.GONE
		Toast.makeText(activity, R.string.load_devices_failed, Toast.LENGTH_LONG).show()
	}
}

/** A name for an entity from its id: "sensor.0x00158d_battery" gives "0x00158d battery". */
internal fun String.suggestName() = substringAfter('.').replace('_', ' ')

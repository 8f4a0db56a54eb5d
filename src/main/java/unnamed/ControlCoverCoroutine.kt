/*
 * Sends a cover command for the activity's channel along one of two paths. A Generic Wi-Fi Device
 * gets a controlDevice call carrying a one-item JSON array. Any other device gets a "cover"
 * service call with a bearer token. Only the second path sets and saves the channel's status, and
 * any exception on either path saves the channel as "error".
 */
package unnamed

import com.dalsaro.smarthome.activity.ControlCoverActivity
import org.json.JSONArray
import org.json.JSONObject

suspend fun ControlCoverCoroutine(activity: ControlCoverActivity, action: String) {
    try {
        if (activity.device.type == "Generic Wi-Fi Device") {
			// Only the text before the first underscore is sent, so "open_cover" gives "open".
			val status = action.split("_")[0]
            val apiService = getApiService()
            val type = "curtain"
            val params = JSONArray()
            val item = JSONObject()
            item.put("id", activity.channel.chanelId)
            // curtain and garage commands carry an action instead of a state
            item.put(if (type != "curtain" && type != "garage") "state" else "action", status)
            params.put(item)
            apiService.controlDevice(activity.device.netid, type, activity.device.keyDevice, params.toString())
        } else {
            val apiService = getApiService()
            val dataOptional = HashMap<String, Any>()
            val params = JSONObject()
            params.put("entity_id", activity.channel.chanelId)
            for ((key, value) in dataOptional) {
                params.put(key, value)
            }
            apiService.callService(
                activity.device.keyDevice,
                "Bearer ${activity.device.token}",
                activity.device.netid,
                "cover",
                action,
                activity.device.keyDevice,
                params.toString()
            )
            // Any other action leaves the status unchanged, but the channel is still saved.
            if (action == "close_cover") {
                activity.channel.status = "closed"
            } else if (action == "open_cover") {
                activity.channel.status = "open"
            }
            activity.channelViewModel.updateChannel(activity.channel)
        }
    } catch (e: Exception) {
        activity.channel.status = "error"
        activity.channelViewModel.updateChannel(activity.channel)
    }
}

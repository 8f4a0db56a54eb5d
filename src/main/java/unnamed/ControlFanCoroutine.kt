/*
 * Runs a "fan" service call for the activity's current channel, and provides a launch helper that
 * starts it in GlobalScope.
 */
@file:JvmName("ControlFanCoroutine")

package unnamed

import com.dalsaro.smarthome.activity.ControlFanActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

suspend fun ControlFanCoroutine(
    activity: ControlFanActivity,
    action: String,
    extras: HashMap<String, Any>
) {
    try {
        // The channel shows "loading" before the call; on success this file leaves that status in
        // place, and on failure it becomes "error".
        activity.curChannel.status = "loading"
        activity.getChannelViewModel().updateChannel(activity.curChannel)

        val apiService = getApiService()
        val params = JSONObject()
        params.put("entity_id", activity.curChannel.chanelId)
        // Extras are put after entity_id, so an extra keyed "entity_id" replaces it.
        for ((key, value) in extras) {
            params.put(key, value)
        }
        apiService.callService(
            activity.curDevice.keyDevice,
            "Bearer ${activity.curDevice.token}",
            activity.curDevice.netid,
            "fan",
            action,
            activity.curDevice.keyDevice,
            params.toString()
        )
    } catch (e: Exception) {
        activity.curChannel.status = "error"
        activity.getChannelViewModel().updateChannel(activity.curChannel)
    }
}

/**
 * The Job is not tied to the activity's lifecycle, so the call can outlive the screen.
 */
fun launch(activity: ControlFanActivity, action: String, extras: HashMap<String, Any>) =
    GlobalScope.launch { ControlFanCoroutine(activity, action, extras) }

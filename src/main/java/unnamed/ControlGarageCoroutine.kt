/*
 * Derives a garage action from the channel's current status and sends it through controlDevice. A
 * launch helper starts this in GlobalScope, and any failure saves the channel as "error".
 */
@file:JvmName("ControlGarageCoroutine")

package unnamed

import com.dalsaro.smarthome.activity.ControlGarageActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

suspend fun ControlGarageCoroutine(activity: ControlGarageActivity)
{
    try {
        // The action depends on the channel's current status (a pushed position reads "closed").
        val garageAction = ChannelTypes.mapStatusToAction(activity.curChannel.status.replace("closed", "close"), 0)

        val apiService = getApiService()
        val type = "garage"
        val params = JSONArray()
        val item = JSONObject()
        item.put("id", activity.curChannel.chanelId)
        // curtain and garage commands carry an action instead of a state
        item.put(if (type != "curtain" && type != "garage") "state" else "action", garageAction)
        params.put(item)
        // No "loading" status is set beforehand, so the channel keeps its old status until another
        // update or an error.
        apiService.controlDevice(
            activity.curDevice.netid,
            type,
            activity.curDevice.keyDevice,
            params.toString()
        )
    } catch (e: Exception) {
        activity.curChannel.status = "error"
        activity.getChannelViewModel().updateChannel(activity.curChannel)
    }
}

fun launch(activity: ControlGarageActivity) = GlobalScope.launch { ControlGarageCoroutine(activity) }

/*
 * Sends a light control request for a ControlLightActivity's current device and channel, then
 * records the outcome on that channel. launch starts controlLightCoroutine on GlobalScope, which
 * posts a JSON body to the device service. The channel status becomes "on" on success or "error"
 * on any exception, and either change is pushed through the activity's channelViewModel.
 */
@file:JvmName("ControlLightCoroutine")

package unnamed

import com.dalsaro.smarthome.activity.ControlLightActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.util.HashMap

import org.json.JSONObject

    internal suspend fun controlLightCoroutine(
    activity: ControlLightActivity,
    id: String,
    parameter: HashMap<String, Any>,
) = try {
    getDeviceService().controlDevice(
        ControlLightActivity.getCurDevice(activity).keyDevice,
        "Bearer ${ControlLightActivity.getCurDevice(activity).token}",
        ControlLightActivity.getCurDevice(activity).netid,
        "light",
        id,
        ControlLightActivity.getCurDevice(activity).keyDevice,
        JSONObject()
            .apply {
                put("entity_id", ControlLightActivity.getCurChannel(activity).chanelId)
                // Caller parameters are written after entity_id, so a key named entity_id replaces
                // it; for example {brightness=128} on channel c gives
                // {"entity_id":"c","brightness":128}.
                for ((key, value) in parameter)
                    put(key, value)
            }.toString(),
    )
    ControlLightActivity.getCurChannel(activity).status = "on"
    activity.channelViewModel.updateChannel(ControlLightActivity.getCurChannel(activity))
} catch (e: Exception) {
    e.printStackTrace()
    ControlLightActivity.getCurChannel(activity).status = "error"
    activity.channelViewModel.updateChannel(ControlLightActivity.getCurChannel(activity))
}

/**
 * GlobalScope is not bound to the activity's lifecycle, so the request keeps running after the
 * screen closes.
 */
fun launch(activity: ControlLightActivity, id: String, parameter: HashMap<String, Any>) =
    GlobalScope.launch { controlLightCoroutine(activity, id, parameter) }

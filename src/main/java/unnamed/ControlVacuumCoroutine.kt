/*
 * Sends a vacuum control request for a ControlVacuumActivity's current device and channel, with a
 * JSON body of the channel's entity_id plus the caller's parameters. A success leaves the channel
 * untouched. A failure sets its status to "error" and pushes it through channelViewModel.
 */
package unnamed

import com.dalsaro.smarthome.activity.ControlVacuumActivity

import java.util.HashMap

import org.json.JSONObject

    internal suspend fun controlVacuumCoroutine(
    activity: ControlVacuumActivity,
    id: String,
    parameter: HashMap<String, Any>,
) = try {
    getDeviceService().controlDevice(
        ControlVacuumActivity.getCurDevice(activity).keyDevice,
        "Bearer ${ControlVacuumActivity.getCurDevice(activity).token}",
        ControlVacuumActivity.getCurDevice(activity).netid,
        "vacuum",
        id,
        ControlVacuumActivity.getCurDevice(activity).keyDevice,
        JSONObject()
            .apply {
                put("entity_id", ControlVacuumActivity
                    .getCurChannel(activity).chanelId)
                // Parameters are put after entity_id, so a parameter with that key overwrites it.
                for ((key, value) in parameter)
                    put(key, value)
            }
            .toString(),
    )
} catch (e: Exception) {
    e.printStackTrace()
    ControlVacuumActivity.getCurChannel(activity).status = "error"
    activity.channelViewModel.updateChannel(ControlVacuumActivity.getCurChannel(activity))
}

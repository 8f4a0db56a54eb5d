/*
 * Handles the six control buttons of ControlACActivity, with which choosing the action: open the
 * details screen for the channel, toggle power, raise or lower the temperature by one degree, or
 * step the mode or fan mode to the next list entry. Each action reads the activity's current
 * fields and passes a command to controlClimate; those fields only change once the updated channel
 * comes back through the activity's observer.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.util.Log
import android.view.View

class ControlButtonListener (val which: Int, val activity: ControlACActivity): View.OnClickListener {
    override fun onClick(view: View?) {
        when (which) {
            0 -> {
                val intent = Intent(activity, WifiDeviceDetailsActivity::class.java)
                intent.putExtra("channelId", activity.curChannel.id)
                activity.startActivity(intent)
            }
            // isPowerOn is true for any status but off, so a loading or error channel gets
            // turn_off.
            1 -> activity.controlClimate(if (activity.isPowerOn) "turn_off" else "turn_on", hashMapOf())
            2 -> {
                // With a maximum of 30, nothing is sent at 30; at 28 it sends 29.
                if(activity.temperature >= activity.maxTemperature) return
                val t = HashMap<String,Any>()
                t["temperature"] = activity.temperature + 1
                activity.controlClimate("set_temperature", t)
            }
            3 -> {
                if(activity.temperature <= activity.minTemperature) return
                val t = HashMap<String,Any>()
                t["temperature"] = activity.temperature - 1
                activity.controlClimate("set_temperature", t)
            }
            4 -> {
                val t = HashMap<String,Any>()
                if (activity.isHvacMode) {
                    // Steps through operationModes, for example cool to heat, and from the last
                    // entry back to the first.
                    t["hvac_mode"] =  ControlACActivity.nextValue(activity, activity.operationModes, activity.operationMode)
                    Log.d("dieuhoa",t.toString())
                    activity.controlClimate("set_hvac_mode", t)
                } else {
                    t["operation_mode"] =  ControlACActivity.nextValue(activity, activity.operationModes, activity.operationMode)
                    activity.controlClimate("set_operation_mode", t)
                }
            }
            5 -> {
                val t = HashMap<String,Any>()
                t["fan_mode"] = ControlACActivity.nextValue(activity, activity.fanModes, activity.fanMode)
                activity.controlClimate("set_fan_mode", t)
            }
        }
    }
}

/*
 * Takes the first address returned by Esptouch provisioning, reads the device's info from it, and
 * stores a new Device on the activity. It then loads the device's channels into activity.channels,
 * refreshes the adapter, and asks the server to activate the device. A true "data" flag in the
 * reply shows the device info and the Save item; otherwise a non-cancelable alert is shown. Any
 * exception on this path, including a missing login or menu, skips the remaining steps and ends in
 * the catch, which hides the channel progress and tells the user the device could not be read.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.AddWifiDeviceActivity
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.model.Info
import com.dalsaro.smarthome.vo.ChannelFound
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Only the first result's address is used. An empty list throws here, and the outer catch tells
 * the user that the device could not be read.
 */
internal suspend fun postExecuteEsptouch(activity: AddWifiDeviceActivity, result: List<EsptouchResult>, user: String, password: String): Unit {
    try {
        // The same host address is used for the info request and the local channel lookup.
        val inetAddress: String = result[0].inetAddress.hostAddress
        val deviceInfo: Info = apiService().getDeviceInfo(inetAddress, user, password)
        AddWifiDeviceActivity.updateDeviceInfo(activity, deviceInfo, inetAddress)
        // The first argument joins model and mac with a hyphen, so model SW2 and mac A1B2 give
        // SW2-A1B2.
        activity.device = Device(deviceInfo.model + "-" + deviceInfo.mac, deviceInfo.netid, deviceInfo.key, null, null, "Generic Wi-Fi Device", "", deviceInfo.model, deviceInfo.mac, deviceInfo.version, false)
        if (activity.findViewById<ProgressBar>(R.id.progressBarChanels) != null) {
            activity.findViewById<ProgressBar>(R.id.progressBarChanels).setVisibility(View.VISIBLE)
        }
        // Falls back to the lookup by netid when the lookup by address fails
        val chanelList: List<ChannelFound> = try {
            apiService().getLocalChannels(inetAddress, deviceInfo.key)
        } catch (e: Exception) {
            apiService().getCloudChannels(deviceInfo.netid, deviceInfo.key)
        }
        for (channel: ChannelFound in chanelList) {
            // Dots in the id become spaces and the first letter is capitalised, so "light.1"
            // becomes the name "Light 1". The type is checked in order, so an id containing both
            // "curtain" and "garage" is a Curtain.
            activity.channels.add(Channel(channel.id.replace(".", " ").capitalize(), null, if (channel.id.contains("curtain")) "Curtain" else if (channel.id.contains("garage")) "Garage" else "Switch", channel.id, -1, "off", true, null))
            activity.adapter.notifyDataSetChanged()
        }
        val json: JSONObject = JSONObject()
        json.put("device_id", deviceInfo.netid)
        json.put("activation_code", deviceInfo.code)
        // A null login fails the !! and lands in the outer catch, so the user sees the read error
        // instead of an activation error.
        if (JSONObject(apiService().activateDevice(ActivityInitializer(activity.applicationContext).getUserLogin()!!.token, json.toString())).getBoolean("data")) {
            activity.findViewById<LinearLayout>(R.id.layoutDeviceInfo).setVisibility(View.VISIBLE)
            // The menu must already exist; if it is null, the catch runs even though activation
            // succeeded.
            activity.menu!!.findItem(R.id.btnSave).setVisible(true)
        } else {
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setMessage("Thiết bị của bạn không chính hãng. Vui lòng liên hệ với chúng tôi để được hỗ trợ.")
            builder.setCancelable(false)
            builder.setPositiveButton("OK") { _, _ -> }
            builder.create()
            // A dialog is shown only while the activity is still running.
            if (!activity.isFinishing) {
                builder.show()
            }
        }
        if (activity.findViewById<ProgressBar>(R.id.progressBarChanels) != null) {
            // Any exception above skips this step; the catch hides it then.
            activity.findViewById<ProgressBar>(R.id.progressBarChanels).setVisibility(View.INVISIBLE)
        }
    } catch (e2: Exception) {
        e2.printStackTrace()
        // A failure hides the channels' progress and tells the user.
        activity.findViewById<ProgressBar>(R.id.progressBarChanels)?.setVisibility(View.INVISIBLE)
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setMessage(activity.getString(R.string.can_not_read_device))
        builder.setPositiveButton("OK") { _, _ -> }
        if (!activity.isFinishing) {
            builder.show()
        }
    }
}

/** Runs postExecuteEsptouch on the main thread, since it fills the screen; its network calls suspend. */
fun launchPostExecuteEsptouch(activity: AddWifiDeviceActivity, result: List<EsptouchResult>, user: String, password: String) =
    GlobalScope.launch(Dispatchers.Main) { postExecuteEsptouch(activity, result, user, password) }

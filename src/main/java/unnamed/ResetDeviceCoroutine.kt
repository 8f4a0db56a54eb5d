package unnamed

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.AdvancedWifiDeviceActivity

    internal suspend fun AdvancedWifiDeviceActivity.resetDeviceCoroutine(
    netid: String,
    keyDevice: String,
) = try {
    // Any exception from the reset call shows the failure message instead of propagating.
    getDeviceService().resetDevice(
        netid,
        keyDevice,
    )
    showMessage(
        getString(R.string.reset_device_success)
    )
} catch (e: Exception) {
    showMessage(
        getString(R.string.restart_device_not_success)
    )
}

/** The advanced screen's device actions, on the device its "netid" and "key" extras name. */
object ResetDeviceCoroutine {
    suspend fun reset(activity: AdvancedWifiDeviceActivity) =
        activity.resetDeviceCoroutine(activity.intent.getStringExtra("netid")!!, activity.intent.getStringExtra("key")!!)

    /** Removes the device and its channels from the app, backs up, and closes the screen. */
    fun deleteAll(activity: AdvancedWifiDeviceActivity) {
        val devices = ViewModelProvider(activity)[DeviceModel::class.java]
        val device = devices.findByNetid(activity.intent.getStringExtra("netid")!!) ?: return
        ViewModelProvider(activity)[ChannelModel::class.java].repository.deleteAllChannelByDeviceId(device.id)
        devices.repository.delete(device)
        DatabaseUtil(activity).backup("autobackup")
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}

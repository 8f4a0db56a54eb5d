package unnamed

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

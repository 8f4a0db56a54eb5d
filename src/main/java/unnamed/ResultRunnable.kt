package unnamed

import android.widget.Toast
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.AddWifiDeviceActivity

/** Tells the user, on the UI thread, that a device answered SmartConfig. */
class ResultRunnable(private val activity: AddWifiDeviceActivity) : Runnable {
    override fun run() {
        Toast.makeText(activity, R.string.device_connected, Toast.LENGTH_SHORT).show()
    }
}

package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import com.dalsaro.smarthome.activity.AddWifiCameraActivity
import com.dalsaro.smarthome.activity.AddWifiDeviceActivity
import com.dalsaro.smarthome.activity.AddZigbeeActivity
import com.dalsaro.smarthome.activity.HomeAssistantActivity

/**
 * AddDeviceActivity's rows, in its order (Wi-Fi device, Home Assistant, Wi-Fi camera, Zigbee): each
 * opens its add screen for request 1000, whose OK closes the picker too.
 */
class DeviceTypeClickListener(private val activity: Activity) : DeviceTypeAdapter.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        val screen = listOf(AddWifiDeviceActivity::class.java, HomeAssistantActivity::class.java,
            AddWifiCameraActivity::class.java, AddZigbeeActivity::class.java)[position]
        activity.startActivityForResult(Intent(activity, screen), 1000)
    }
}

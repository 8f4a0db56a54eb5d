/*
 * Toggles a SmartConfig search from one button. The activity's searching flag and searchTask are
 * the shared state, so each click either starts a task or cancels the one already running.
 */
package unnamed

import android.content.Context
import android.net.wifi.WifiManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.AddWifiDeviceActivity

/**
 * The search button: starts SmartConfig with the typed network and password (kept for the next
 * time on this network), or cancels the search under way.
 */
class SearchClickListener(private val activity: AddWifiDeviceActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val button = v as Button
        if (activity.searching) {
            activity.searchTask?.cancelTask()
            activity.searching = false
            button.setText(R.string.search)
            return
        }
        val ssid = activity.findViewById<EditText>(R.id.edtSSID).text.toString()
        val password = activity.findViewById<EditText>(R.id.edtWifiPassword).text.toString()
        activity.sessionManager.editor.putString(ssid, password).apply()
        // With no connection info, the BSSID goes to the task as an empty string.
        val bssid = (activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.bssid ?: ""
        // The flag and the Cancel label are set before the task starts, so a second tap at once
        // takes the cancel branch.
        activity.searching = true
        button.setText(R.string.cancel)
        activity.findViewById<TextView>(R.id.tvStatus).setText(R.string.searching_device)
        activity.searchTask = activity.SearchTask().apply { execute(ssid, bssid, password, "1") }
    }
}

/*
 * Shows the details of one Wi-Fi device, which is found through the "netid" and "key" intent
 * extras, and offers restart, delete-all and MQTT buttons. When the screen is created, a coroutine
 * fetches the device info from the API service and fills the text views. It then makes a second
 * request, using the logged-in user's token, to show the warranty date. An error dialog appears
 * only when the first request fails. Restart and delete-all both wait for the user to confirm and
 * then pass this activity to ResetDeviceCoroutine.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dalsaro.smarthome.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.ActivityInitializer
import unnamed.ResetDeviceCoroutine
import unnamed.getApiService

class AdvancedWifiDeviceActivity : AppCompatActivity() {
    /**
     * Created on the first getCachedView call and maps a view id to the view found for it; it
     * stays null until then.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * onOk runs only when OK is pressed. show() is skipped while the activity is finishing, because
     * the dialog could not attach to a closing window.
     */
    private fun showMessageDialog(message: String, onOk: () -> Unit = {}) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                onOk()
            }.apply {
                create()
                if (!isFinishing) show()
            }
    }
    /**
     * Public entry point for a plain message whose OK button only closes the dialog.
     */
    fun showMessage(message: String) = showMessageDialog(message)

    /**
     * onConfirm runs only on confirm; cancel just closes the dialog.
     */
    private fun showConfirmDialog(message: String, onConfirm: () -> Unit){
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(getString(R.string.confirm)) { _, _ -> onConfirm() }
            .setNegativeButton(getString(R.string.cancel)) { _, _ -> }.apply {
                create()
                if (!isFinishing)
                    show()
            }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advanced_wifi_device)
        setSupportActionBar(findViewById(R.id.toolBar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // A missing extra gives null here; the !! inside the coroutine then throws within its try,
        // so the error dialog is shown. Both values are also passed on unchanged to MQTTActivity.
        val netId = intent.getStringExtra("netid")
        val key = intent.getStringExtra("key")

        // Runs on Main so the view updates after each suspending call happen on the UI thread;
        // the screen's scope cancels it when the screen is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                // Any failure here, including a missing extra, skips all the field updates and
                // goes to the outer catch.
                val res = getApiService().getDeviceInfo(netId!!, key!!)
                val body = JSONObject().apply {
                    put("device_id", res.netid)
                    put("hardware", res.hardware)
                }
                findViewById<TextView>(R.id.tvDeviceModel).text = res.model
                findViewById<TextView>(R.id.tvIPAddress).text = res.ip
                findViewById<TextView>(R.id.tvMacAddress).text = res.mac
                findViewById<TextView>(R.id.tvSerialNumber).text = res.netid
                findViewById<TextView>(R.id.tvVersion).text = res.version

                // The nested try means a warranty failure leaves the device fields already filled
                // and shows no dialog.
                try {
                    val updatedbody = JSONObject().apply{
                        put("device_id", res.netid)
                        put("hardware", res.hardware)
                    }
                    val updateRes =
                        getApiService().updateDevice(ActivityInitializer(applicationContext).getUserLogin()!!.token, updatedbody.toString())
                    val datawarranty = JSONObject(updateRes).getJSONObject("data")
                    // Day and month below 10 get a leading zero, so day 5 becomes "05" and day 12
                    // stays "12"; the year is shown as returned.
                    val date = if (datawarranty.getInt("day") < 10) "0" + datawarranty.getInt("day") else datawarranty.getInt("day").toString()
                    val month = if (datawarranty.getInt("month") < 10) "0" + datawarranty.getInt("month") else datawarranty.getInt("month").toString()
                    val year = datawarranty.getInt("year").toString()
                    findViewById<TextView>(R.id.tvWarranty).text = getString(R.string.warrantyTime) + " " + date + "/" + month + "/" + year
                } catch (err: Exception) {
                    // Warranty lookup failures are ignored
                }

            } catch (err: Exception) {
                showMessageDialog(getString(R.string.can_not_read_device))
            }
        }
        findViewById<Button>(R.id.btnRestart).setOnClickListener {
            showConfirmDialog(getString(R.string.dialog_restart_wifi_device)){
                // GlobalScope is not tied to this screen, so the reset keeps running if the screen
                // closes first.
                GlobalScope.launch(Dispatchers.Main) {
                    ResetDeviceCoroutine.reset(this@AdvancedWifiDeviceActivity)
                }
            }
        }
        findViewById<Button>(R.id.btnDeleteAll).setOnClickListener {
            showConfirmDialog(
                 "L\u1ec7nh n\u00e0y s\u1ebd x\u00f3a to\u00e0n b\u1ed9 c\u00e1c d\u1eef li\u1ec7u v\u00e0 c\u00e0i \u0111\u1eb7t c\u1ee7a thi\u1ebft b\u1ecb. B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n th\u1ef1c hi\u1ec7n?"){
                 GlobalScope.launch(Dispatchers.Main) {
                    ResetDeviceCoroutine.deleteAll(this@AdvancedWifiDeviceActivity)
                }
            }
        }
        findViewById<Button>(R.id.btnMQTT).setOnClickListener{
            val intent = Intent(this, MQTTActivity::class.java)
            intent.putExtra("netid", netId)
            intent.putExtra("key", key)
            // The request code is 1000; onActivityResult below treats no code specially.
            startActivityForResult(intent, 1000)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow closes the screen, and super is still called for every item.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * The first call for an id runs findViewById and stores the result. A null result is stored as
     * null, so an id that is not found is looked up again on every call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        if (viewCache!![id] == null) {
            viewCache!![id] = this.findViewById(id)
        }
        return viewCache!![id]
    }
}

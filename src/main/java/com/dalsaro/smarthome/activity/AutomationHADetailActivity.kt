/*
 * Shows the name and on/off state of one automation from intent extras and saves the switch state
 * through the API service when the save menu item is pressed. The save sends a "turn_on" or
 * "turn_off" action in the "automation" domain, with the entity id, key, netid and a Bearer token
 * taken from the extras. On success a dialog finishes the screen; on failure a dialog leaves it
 * open.
 */
package com.dalsaro.smarthome.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dalsaro.smarthome.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.getApiService

class AutomationHADetailActivity : AppCompatActivity() {
    private var viewCache: HashMap<Int, View>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_automation_ha_detail)
        setSupportActionBar(findViewById(R.id.toolBar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)


        findViewById<TextView>(R.id.tvName).text = intent.getStringExtra("name")
        // If the "enabled" extra is missing, the switch starts checked.
        findViewById<Switch>(R.id.swAutomation).isChecked = intent.getBooleanExtra("enabled", true)
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds the menu holding btnSave, which onOptionsItemSelected handles.
        MenuInflater(this).inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.btnSave -> {
                // Runs on Main so the dialogs built after the suspending call are created on the
                // UI thread.
                GlobalScope.launch(Dispatchers.Main) {
                try{
                    val body = JSONObject().apply {
                        put("entity_id", intent.getStringExtra("entity_id"))
                    }
                    // Reads the switch's current state rather than the "enabled" extra, so checked
                    // gives "turn_on" and unchecked gives "turn_off".
                    val onoff = if (findViewById<Switch>(R.id.swAutomation).isChecked) "turn_on" else "turn_off"
                    // The "key" extra is passed both first and sixth. A missing key or entity_id
                    // makes !! throw before the request, which lands in the catch below.
                    getApiService().automationAction(intent.getStringExtra("key")!!,
                        "Bearer " + intent.getStringExtra("token") ,
                        intent.getStringExtra("netid")!!,
                        "automation",
                        onoff,
                        intent.getStringExtra("key")!!,
                        JSONObject().apply {
                            put("entity_id", intent.getStringExtra("entity_id")!!)
                        }.toString())
                    AlertDialog.Builder(this@AutomationHADetailActivity)
                        .setMessage(getString(R.string.save_automation_success))
                        .setCancelable(false)
                        .setPositiveButton("OK") { _, _ ->
                            finish()
                        }.apply {
                            create()
                            if (!isFinishing) show()
                        }
                }catch (err: Exception){
                    err.printStackTrace()
                    // The failure dialog's OK only closes it, which leaves the screen open so the
                    // save can be tried again.
                    AlertDialog.Builder(this@AutomationHADetailActivity)
                        .setMessage(getString(R.string.failed_to_save_automation))
                        .setCancelable(false)
                        .setPositiveButton("OK") { _, _ -> }
                        .apply {
                            create()
                            if (!isFinishing) show()
                        }
                }
                }
            }
        }
        // Super is called for every item, including home and save.
        return super.onOptionsItemSelected(item)
    }
    /**
     * Same cache as in the device screen: a view that is found is stored on first use, while an id
     * that is not found is looked up again on each call.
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

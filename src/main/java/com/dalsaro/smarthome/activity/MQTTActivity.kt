/*
 * Edits a device's MQTT broker settings: it reads netid and key from the launching intent, fetches
 * the device info through apiService and fills the host, port, username and password fields.
 * Choosing the save menu item reads the fields back, wraps them in MQTT and WifiDeviceInfo,
 * serializes them with Gson and sends the JSON with the same netId and key. Both calls run in
 * main-thread coroutines and report failure with a non-cancelable alert; a successful save closes
 * the screen when OK is pressed.
 */
package com.dalsaro.smarthome.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.model.vo.MQTT
import com.dalsaro.smarthome.model.vo.WifiDeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.google.gson.Gson
import unnamed.ResourceIds
import unnamed.apiService

class MQTTActivity : AppCompatActivity() {

    /**
     * Set once in onCreate from the intent and reused by the save call, so the device that was
     * loaded is the one written.
     */
    private lateinit var netId: String
    private lateinit var key: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mqtt)
        val toolBar = findViewById<Toolbar>(ResourceIds.toolBar)
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // A missing extras bundle, "netid" or "key" extra throws here and stops onCreate.
        netId = intent.extras!!.getString("netid")!!
        key = intent.extras!!.getString("key")!!

        GlobalScope.launch(Dispatchers.Main) {
            try {
                // If the fetch throws, no field is filled and the can_not_read_device alert shows
                // instead.
                val deviceInfo = apiService().getDeviceInfo(netId, key)

                val edtHostAddress = findViewById<TextInputEditText>(ResourceIds.edtHostAddress)
                edtHostAddress.setText(deviceInfo.mqtt.broker)

                val edtPort = findViewById<TextInputEditText>(ResourceIds.edtPort)
                // The numeric port is shown as its decimal text, which the save path parses back
                // with toInt.
                edtPort.setText(deviceInfo.mqtt.port.toString())

                val edtUsername = findViewById<TextInputEditText>(ResourceIds.edtUsername)
                edtUsername.setText(deviceInfo.mqtt.username)

                val edtPassword = findViewById<TextInputEditText>(ResourceIds.edtPassword)
                edtPassword.setText(deviceInfo.mqtt.password)
            } catch (ex: Exception) {
                val errorMessage = getString(R.string.can_not_read_device)
                val builder = AlertDialog.Builder(this@MQTTActivity)
                builder.setMessage(errorMessage)
                builder.setCancelable(false)
                builder.setPositiveButton("OK") { _, _ -> }
                builder.create()
                if (!isFinishing) {
                    builder.show()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Supplies the itemSave entry handled in onOptionsItemSelected.
        MenuInflater(this).inflate(R.menu.menu_device_info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and just closes the
            // screen.
            android.R.id.home -> finish()
            R.id.itemSave -> {
                val edtHostAddress = findViewById<TextInputEditText>(ResourceIds.edtHostAddress)
                val broker = edtHostAddress.text.toString().trim()
                val edtPort = findViewById<TextInputEditText>(ResourceIds.edtPort)
                // An empty port field becomes "0", so MQTT gets port 0; text such as "abc" still
                // throws later in toInt.
                val port = edtPort.text.toString().trim().run {
                    if (length == 0) {
                        "0"
                    } else this
                }
                val edtUsername = findViewById<TextInputEditText>(ResourceIds.edtUsername)
                val username = edtUsername.text.toString().trim()
                val edtPassword = findViewById<TextInputEditText>(ResourceIds.edtPassword)
                val password = edtPassword.text.toString().trim()

                // Field values are read before launching, so the coroutine works on what was typed
                // at the moment of the tap.
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        // toInt sits inside the try, so a non-numeric port reports the same setup
                        // failure as a rejected request.
                        val mqtt = MQTT(broker, port.toInt(), username, password)
                        val info = WifiDeviceInfo(mqtt)
                        val jsonInfo = Gson().toJson(info)

                        apiService().setMqttConfig(netId, key, jsonInfo)
                        val message = getString(R.string.setup_mqtt_success)
                        val builder = AlertDialog.Builder(this@MQTTActivity)
                        builder.setMessage(message)
                        builder.setCancelable(false)
                        // Only the success dialog's OK finishes the activity; the failure dialog
                        // leaves the form open for another try.
                        builder.setPositiveButton("OK") { _, _ -> finish() }
                        builder.create()
                        if (!isFinishing) {
                            builder.show()
                        }

                    } catch (ex: Exception) {
                        val errorMessage = getString(R.string.setup_mqtt_not_success)
                        val builder = AlertDialog.Builder(this@MQTTActivity)
                        builder.setMessage(errorMessage)
                        builder.setCancelable(false)
                        builder.setPositiveButton("OK") { _, _ -> }
                        builder.create()
                        if (!isFinishing) {
                            builder.show()
                        }
                    }
                }
            }
        }
        // Both handled items still return the superclass result rather than true.
        return super.onOptionsItemSelected(item)
    }
}

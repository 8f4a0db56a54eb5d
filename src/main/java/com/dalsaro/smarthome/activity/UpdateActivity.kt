/*
 * Finds paired devices that have newer firmware and lets the user push a firmware update to the
 * ones they select. On creation, a main-thread coroutine fetches the firmware catalogue, asks each
 * device from the view model for its hardware and build, and fills the shared listUpdateDevices
 * with one entry per device that matches a newer firmware. The adapter and the update button both
 * read that same list. Row taps toggle an entry's checked flag, and the button sends an update
 * request to each checked device.
 */
package com.dalsaro.smarthome.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.model.Firmware
import com.dalsaro.smarthome.model.vo.UpdateWifiDevice
import com.dalsaro.smarthome.model.vo.WifiDeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.DeviceModel
import unnamed.FirmwareApi
import unnamed.ActivityInitializer as LoginPreferences
import unnamed.RetrofitClient
import unnamed.UpdateDeviceAdapter
import unnamed.getApiService

class UpdateActivity : AppCompatActivity() {
    private val viewModel by viewModels<DeviceModel>()
    lateinit var adapter: UpdateDeviceAdapter
    private lateinit var listUpdateDevices: ArrayList<UpdateWifiDevice>

    /**
     * Any failure of the device query, such as an unreachable device, becomes null, so the caller
     * just skips that device.
     */
    private suspend fun getWifiDeviceInfo(device: Device): WifiDeviceInfo? =
        try {
            getApiService().getWifiInfo(device.netid, device.keyDevice)
        } catch (e: Exception) {
            null
        }

    /**
     * The request body tells the device where to fetch the image, with the download link appended
     * to a fixed path prefix. Errors are swallowed, so one failed device does not stop the others.
     */
    private suspend fun updateWifiDeviceInfo(device: UpdateWifiDevice) {
        val jObj = JSONObject().apply {
            put("server", "firmware.vendor.example")
            put("port", "80")
            put("path", "/firmware${device.linkDownload}")
        }
        try {
            getApiService().updateWifi(device.netid, device.key, jObj.toString())
        } catch (e: Exception) {
        }
    }

    /**
     * A null result means the catalogue could not be loaded, and this includes a missing stored
     * login, because the !! throws inside the try. An empty list means the catalogue loaded but
     * had no entries.
     */
    private suspend fun getListFirmware(): ArrayList<Firmware>? {
        val list = ArrayList<Firmware>()
        try {
            val response = RetrofitClient.withBaseUrl("https://vendor.example").create(FirmwareApi::class.java)
                .getFirmwares(LoginPreferences(this).getUserLogin()!!.token)
            val jsonArray = JSONObject(response).getJSONArray("data")
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val firmware = Firmware(
                    jsonObject.getString("hardware"),
                    jsonObject.getString("version"),
                    jsonObject.getInt("build"),
                    jsonObject.getString("linkDownload")
                )
                list.add(firmware)
            }
        } catch (e: Exception) {
            // On failure no list is returned
            return null
        }
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)

        setSupportActionBar(findViewById(R.id.toolBar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<RecyclerView>(R.id.rvDevices).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        listUpdateDevices = ArrayList()
        adapter = UpdateDeviceAdapter(listUpdateDevices)
        findViewById<RecyclerView>(R.id.rvDevices).adapter = adapter
        // This runs on the main dispatcher, so the list and views are changed on the UI thread
        // between suspending network calls.
        GlobalScope.launch(Dispatchers.Main) {
            val firmwares = getListFirmware()
            if (firmwares == null) {
                findViewById<TextView>(R.id.tvStatus).text = getString(R.string.load_firmware_failed)
                return@launch
            }
            viewModel.getDevices().forEach { device ->
                getWifiDeviceInfo(device)?.let { info ->
                    val build = info.build
                    // The first catalogue entry with the same hardware wins when the device
                    // reports no build. Otherwise the entry must have a higher build. For a device
                    // on build 5 with catalogue builds 4 then 6, the build 6 entry is chosen.
                    firmwares.firstOrNull {
                        info.hardware == it.hardware && (null == build || build < it.build)
                    }?.let {
                        // Each match starts checked, so the button can be enabled right away
                        // without any row taps.
                        listUpdateDevices.add(UpdateWifiDevice(device.name, device.netid, device.keyDevice, it.linkDownload, true))
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            if (listUpdateDevices.size == 0) {
                findViewById<TextView>(R.id.tvStatus).text = "Các thiết bị đã được cập nhật phiên bản mới nhất"
            } else {
                findViewById<Button>(R.id.btnUpdate).isEnabled = true
                findViewById<TextView>(R.id.tvStatus).visibility = View.GONE
            }
        }
        adapter.listener = object : UpdateDeviceAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Tapping flips the row's flag, and the button stays enabled only while at least
                // one row is checked.
                listUpdateDevices[position].isChecked = !listUpdateDevices[position].isChecked
                adapter.notifyDataSetChanged()
                findViewById<Button>(R.id.btnUpdate).isEnabled = listUpdateDevices.any { it.isChecked }
            }
        }

        findViewById<Button>(R.id.btnUpdate).setOnClickListener {
            if (listUpdateDevices.size <= 0) return@setOnClickListener
            // The requests are sent one at a time in the background. The dialog below appears
            // immediately and does not wait for them to finish.
            GlobalScope.launch {
                listUpdateDevices.forEach { if (it.isChecked) updateWifiDeviceInfo(it) }
            }
            val builder = AlertDialog.Builder(this).setMessage("Các thiết bị sẽ được cập nhật trong vòng vài phút. Vui lòng kiểm tra lại phiên bản các thiết bị sau.").setCancelable(false).setPositiveButton("OK") { _, _ -> this.finish() }
            builder.create()
            // This skips showing the dialog if the activity is already finishing.
            if (!isFinishing) builder.show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}

/*
 * Builds a new automation from a device, its channels and a schedule, then sends it to a remote
 * service. Devices of one type from the view model fill a grid, and clicking one opens a channel
 * picker with request code 1000. The picker's JSON result replaces the channel list and fixes
 * which device the save will use. Tapping a channel flips its status between "on" and "off". The
 * Save menu item packs the switch, weekdays, time of day and channel states into the automation's
 * integer fields and posts it from a main-thread coroutine, then shows a dialog on success or
 * failure.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TimePicker
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dpro.widgets.WeekdaysPicker
import com.google.gson.Gson
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.model.Automation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.dalsaro.smarthome.adapter.ChannelAdapter
import unnamed.DeviceAdapter
import unnamed.DeviceModel
import unnamed.apiService
import kotlin.math.pow

class AddAutomationsActivity : AppCompatActivity() {
    private lateinit var chanelAdapter: ChannelAdapter
    private lateinit var deviceAdapter: DeviceAdapter
    private val deviceModel: DeviceModel by viewModels()
    private val channels = ArrayList<Channel>()
    private val devices = ArrayList<Device>()
    private var curDevice: Device? = null
    private var pickedDevice: Device? = null
    private lateinit var curAutomation: Automation
    private var menu: Menu? = null

    companion object {
        /**
         * Builds a dialog the user cannot cancel. With showOkButton false it has no button, so the
         * caller must dismiss the returned dialog. It is shown only while the activity is not
         * finishing, but it is returned either way.
         */
        fun showAlertDialog(
            activity: AddAutomationsActivity,
            message: String,
            showOkButton: Boolean = true,
            onOk: () -> Unit = {}
        ): AlertDialog {
            val builder = AlertDialog.Builder(activity)
            with(builder) {
                setMessage(message)
                setCancelable(false)
            }
            if (showOkButton)
                builder.setPositiveButton(activity.getString(R.string.ok)) { _, _ -> onOk.invoke() }
            val dialog = builder.create()
            if (!activity.isFinishing)
                dialog.show()
            return dialog
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the channel picker launched from the device grid uses code 1000, so results from
        // any other request are ignored.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                channels.clear()
                // The picker must return a JSON array of channels under "result". A null intent or
                // null extras throws here.
                val result = data!!.extras!!.getString("result")
                val list: ArrayList<Channel> =
                    Gson().fromJson(result, ChannelListTypeToken().type)
                // Every loaded channel starts as "off", so only channels the user taps afterwards
                // are saved as on.
                list.forEach { it.status = "off" }
                // The channels are now those of the device whose picker answered.
                curDevice = pickedDevice
                channels.addAll(list)
                chanelAdapter.notifyDataSetChanged()
                val item = menu?.findItem(R.id.btnSave)
                // Save appears only when at least one channel is loaded; an empty result hides it
                // again. A recreated screen has no menu yet here.
                item?.isVisible = channels.size > 0
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_automation_add)

        curAutomation = Automation()
        // Only devices of type "Generic Wi-Fi Device" are offered, and they are copied once, when
        // the screen is created.
        val list = ArrayList<Device>()
        deviceModel.devices.forEach {
            if (it.type == "Generic Wi-Fi Device")
                list.add(it)
        }
        devices.addAll(list)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        with(supportActionBar!!) {
            setDisplayHomeAsUpEnabled(true)
        }

        findViewById<RecyclerView>(R.id.rvChanels).layoutManager =
            GridLayoutManager(this, 3)

        findViewById<RecyclerView>(R.id.rvDevices).layoutManager =
            GridLayoutManager(this, 3)

        deviceAdapter = DeviceAdapter(devices)
        findViewById<RecyclerView>(R.id.rvDevices).adapter = deviceAdapter

        chanelAdapter = ChannelAdapter(channels)
        findViewById<RecyclerView>(R.id.rvChanels).adapter = chanelAdapter

        findViewById<Button>(R.id.btnDeleteAutomation).visibility = View.GONE

        deviceAdapter.onItemClickListener = object : DeviceAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The clicked device supplies the netid and key used when saving, once its
                // channels are picked.
                pickedDevice = devices[position]
                startActivityForResult(Intent(
                    this@AddAutomationsActivity,
                    AutomationListChanelActivity::class.java
                ).apply {
                    putExtra("id", devices[position].id)
                }, 1000)
            }
        }

        chanelAdapter.onItemClickListener = object : ChannelAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                with(channels[position]) {
                    // Any status other than "on", including an unset one, becomes "on" on the
                    // first tap.
                    status = if (status == "on") "off" else "on"
                }

                chanelAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.btnSave -> {
                with(curAutomation) {
                    index = -1
                    set = 1

                    enabled = if (findViewById<Switch>(R.id.swAutomation).isChecked) 1 else 0

                    // Weekday bitmask: day n sets bit n - 1
                    var recurrent = 0
                    // For example, days 1 and 3 give 1 + 4 = 5.
                    findViewById<WeekdaysPicker>(R.id.weekdaysPicker).selectedDays.forEach { day ->
                        recurrent += 2.0.pow(day - 1).toInt()
                    }
                    this.recurrent = recurrent

                    // Time is stored as minutes since midnight, so 7:30 gives 60 * 7 + 30 = 450.
                    // API 23 and later read hour and minute; older versions read currentHour and
                    // currentMinute.
                    time =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            60 * findViewById<TimePicker>(R.id.timePicker).hour +
                                    findViewById<TimePicker>(R.id.timePicker).minute
                        } else {
                            60 * findViewById<TimePicker>(R.id.timePicker).currentHour +
                                    findViewById<TimePicker>(R.id.timePicker).currentMinute
                        }

                    // Each channel sets the bit of its number in mask ("switch.3" is bit 2, as the
                    // detail screen reads it), and in state when it is "on"
                    var numberMask = 0
                    var numberStatus = 0
                    channels.forEach { chanel ->
                        val index = chanel.chanelId.filter { it.isDigit() }.toInt() - 1
                        numberMask += 2.0.pow(index).toInt()
                        if (chanel.status == "on") {
                            numberStatus += 2.0.pow(index).toInt()
                        }
                    }
                    mask = numberMask
                    state = numberStatus
                }

                val activity = this
                // Any exception from the request, including a null current device, is caught and
                // shown as the failure dialog.
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        // The netid and key come from the device whose channels were last loaded,
                        // which is not always the device clicked last. The automation is sent as a
                        // one-element JSON array.
                        apiService().addAutomation(
                            curDevice!!.netid,
                            curDevice!!.keyDevice,
                            "[${Gson().toJson(curAutomation)}]",
                        )

                        // Only on success does pressing OK close the screen; the failure dialog
                        // leaves the screen open so the user can retry.
                        showAlertDialog(
                            activity,
                            getString(R.string.add_new_automation_success),
                            onOk = {
                                activity.finish()
                            }
                        )

                    } catch (e: Exception) {
                        showAlertDialog(activity, getString(R.string.failed_to_add_new_automation))
                    }
                }
            }
        }
        // Home and Save both fall through to the superclass, which supplies the return value.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is kept so that onActivityResult can later show or hide Save.
        MenuInflater(this).inflate(R.menu.menu_cloud_admin, menu)
        this.menu = menu
        return super.onCreateOptionsMenu(menu)
    }
}

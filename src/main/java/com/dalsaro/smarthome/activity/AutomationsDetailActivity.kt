/*
 * Edits one stored automation: it decodes the Automation passed as JSON in the launching intent,
 * spreads its bit fields over a switch, a time picker, a weekday picker and a channel grid, then
 * packs the edited values back into bits and sends them as a JSON command. Channel choices come
 * from two places: the automation's own mask in onCreate, or a list returned by
 * AutomationListChanelActivity under request code 1000, which replaces them. Saving goes to the
 * device last clicked in the device grid, or to the one named by "deviceId", while deleting uses
 * the intent's "netid" and "key". The save button is shown only while at least one channel is
 * listed.
 */
package com.dalsaro.smarthome.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.model.Automation
import kotlinx.android.synthetic.main.activity_automations_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.pow
import com.dalsaro.smarthome.adapter.ChannelAdapter
import unnamed.ChannelModel
import unnamed.DeviceAdapter
import unnamed.DeviceModel
import unnamed.apiService

class AutomationsDetailActivity : AppCompatActivity() {
    private val channelViewModel: ChannelModel by viewModels()
    private val deviceViewModel: DeviceModel by viewModels()
    /**
     * Shared by the channel grid and the save path; each entry's status is "on" or "off", and that
     * status becomes the state bits on save.
     */
    private lateinit var channels: ArrayList<Channel>
    private val devices = ArrayList<Device>()
    private lateinit var deviceAdapter: DeviceAdapter
    private lateinit var channelAdapter: ChannelAdapter
    /**
     * Starts as the device named by the intent and is replaced when a device tile is clicked; save
     * sends to whatever it holds then.
     */
    private lateinit var curDevice: Device
    private lateinit var curAutomation: Automation
    /**
     * Set in onCreateOptionsMenu and read in onActivityResult to toggle the save button.
     */
    private var menu: Menu? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_automations_detail)
        setSupportActionBar(findViewById(R.id.toolBar))
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        channels = ArrayList()
        rvChanels.layoutManager = GridLayoutManager(this, 3)
        rvChanels.isNestedScrollingEnabled = false
        rvDevices.layoutManager = GridLayoutManager(this, 3)
        rvDevices.isNestedScrollingEnabled = false
        // Only devices of type "Generic Wi-Fi Device" are offered as targets.
        devices.addAll(deviceViewModel.allDevices
                .filter { device: Device -> device.type == "Generic Wi-Fi Device" })
        deviceAdapter = DeviceAdapter(devices)
        rvDevices.adapter = deviceAdapter
        channelAdapter = ChannelAdapter(channels)
        rvChanels.adapter = channelAdapter
        val deviceId = intent.getIntExtra("deviceId", 0)
        curDevice = deviceViewModel.getDeviceById(deviceId)!!
        val netid = intent.getStringExtra("netid")
        val key = intent.getStringExtra("key")
        title = intent.getStringExtra("name")
        // The automation keeps time as minutes since midnight and recurrent, mask and state as bit
        // fields, read back through bitsToPositions.
        curAutomation = Gson().fromJson<Automation>(intent.getStringExtra("curAutomation"),
                object : TypeToken<Automation>() {}.type)
        swAutomation!!.isChecked = curAutomation.enabled == 1
        if (Build.VERSION.SDK_INT >= 23) {
            // A time of 450 gives minute 450 % 60 = 30 and hour 450 / 60 = 7, so 07:30.
            timePicker!!.minute = curAutomation.time % 60
            timePicker!!.hour = curAutomation.time / 60
        } else {
            timePicker!!.currentMinute = curAutomation.time % 60
            timePicker!!.currentHour = curAutomation.time / 60
        }
        val recurrentDays = bitsToPositions(curAutomation.recurrent)
        weekdaysPicker!!.selectedDays = recurrentDays
        // Each mask position p maps to the channel id "switch.p", and that channel starts "on"
        // when p is also set in state.
        val chanels = bitsToPositions(curAutomation.mask)
        val states = bitsToPositions(curAutomation.state)
        for (i in chanels.indices) {
            val channel = channelViewModel.getChannel(deviceId, "switch." + chanels[i])
            if (channel != null) {
                channel.status = if (states.contains(chanels[i])) "on" else "off"
                channels.add(channel)
                channelAdapter.notifyDataSetChanged()
            }
        }
        deviceAdapter.listener = object : DeviceAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                curDevice = devices[position]
                val intent = Intent(this@AutomationsDetailActivity, AutomationListChanelActivity::class.java)
                intent.putExtra("id", devices[position].id)
                startActivityForResult(intent, 1000)
            }
        }
        // A tap flips the channel between "on" and "off"; nothing is sent until save.
        channelAdapter.listener = object : ChannelAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val channel = channels[position]
                channel.status = if (channels[position].status == "on") "off" else "on"
                channelAdapter.notifyDataSetChanged()
            }
        }
        findViewById<View>(R.id.btnDeleteAutomation).setOnClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    // Deleting sends the automation's index with set 0.
                    apiService().sendCommand(netid, key, "[{index: " + curAutomation.index + ", set: 0}]")
                    finish()
                } catch (e: Exception) {
                    showDialog(getString(R.string.failed_to_write_to_the_device))
                }
            }
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.btnSave) {
            // Setting set to 1 marks this entry for writing when the JSON reaches the device.
            curAutomation.set = 1
            curAutomation.enabled = if (swAutomation!!.isChecked) 1 else 0
            val selectedDays = weekdaysPicker!!.selectedDays
            var total = 0
            for (day in selectedDays) {
                // Weekday values are 1-based, so day d sets bit d - 1; days 1 and 3 give 1 + 4 =
                // 5, the inverse of bitsToPositions.
                val position = day - 1
                total += 2.0.pow(position.toDouble()).toInt()
            }
            curAutomation.recurrent = total
            val hour: Int
            val minute: Int
            if (Build.VERSION.SDK_INT >= 23) {
                hour = timePicker!!.hour * 60
                minute = timePicker!!.minute
            } else {
                hour = timePicker!!.currentHour * 60
                minute = timePicker!!.currentMinute
            }
            // Stored as minutes since midnight, so 07:30 becomes 7 * 60 + 30 = 450.
            curAutomation.time = hour + minute
            // mask holds one bit per selected channel, state the bits of channels switched on
            var mask = 0
            var state = 0
            for (i in channels.indices) {
                // For "switch.3", parseChannelIndex gives 2.0, which adds 4 to mask.
                mask += 2.0.pow(parseChannelIndex(channels[i].chanelId)).toInt()
                if (channels[i].status == "on") {
                    state += 2.0.pow(parseChannelIndex(channels[i].chanelId)).toInt()
                }
            }
            curAutomation.mask = mask
            curAutomation.state = state
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    apiService()
                            .sendCommand(curDevice.netid, curDevice.keyDevice, "[" + Gson()
                                    .toJson(curAutomation) + "]")
                    // The activity closes only after the success dialog is confirmed.
                    showDialog(getString(R.string.save_automation_success)) { finish() }
                } catch (e: Exception) {
                    e.printStackTrace()
                    showDialog(getString(R.string.failed_to_save_automation))
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result of the channel picker started from a device tile is handled here.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            channels.clear()
            // Every returned channel starts "off", and the whole list replaces the channels that
            // were shown before.
            val result = data!!.extras!!.getString("result")
            val lst = Gson().fromJson<ArrayList<Channel>>(result, object : TypeToken<ArrayList<Channel>>() {}.type)
            for (chanel in lst) {
                chanel.status = "off"
            }
            channels.addAll(lst)
            channelAdapter.notifyDataSetChanged()
            val item = menu!!.findItem(R.id.btnSave)
            item.isVisible = channels.size > 0
        }
    }

    public override fun onCreateOptionsMenu(optionsMenu: Menu?): Boolean {
        val inflater = MenuInflater(this)
        inflater.inflate(R.menu.menu_save, optionsMenu)
        menu = optionsMenu
        val item = menu!!.findItem(R.id.btnSave)
        // Hides save until the list holds at least one channel.
        item.isVisible = channels.size > 0
        return super.onCreateOptionsMenu(optionsMenu)
    }

    /**
     * The dialog can only be closed with OK, which runs onOk; it is not shown once the activity is
     * finishing.
     */
    private fun showDialog(message: String, onOk: () -> Unit = {}) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setPositiveButton("OK") { _, _ -> onOk() }
        builder.create()
        if (!isFinishing) {
            builder.show()
        }
    }

    /**
     * Returns the 1-based bit positions that are set, highest first. For 5 the loop builds the
     * decimal number 101, whose digit string "101" gives positions 3 and 1.
     */
    private fun bitsToPositions(num: Int): List<Int> {
        // converts binary form of num to positions which has 1 in binary form
        var num1 = num.toLong()
        var num2: Long = 0
        val positions: MutableList<Int> = ArrayList()
        var pow = 1
        while (num1 != 0L) {
            val remind = num1 % 2
            num1 /= 2
            num2 += remind * pow
            pow = pow * 10
        }
        // A digit at index i of the string stands for bit length - i, so the leftmost digit is the
        // highest bit.
        val strNum = java.lang.Long.toString(num2)
        for (i in 0 until strNum.length) {
            if (strNum.get(i).toString() == "1") {
                positions.add(strNum.length - i)
            }
        }
        return positions
    }

    private fun parseChannelIndex(input: CharSequence): Double {
        val retval = StringBuilder(input.length)
        for (i in 0 until input.length) {
            val ch = input[i]
            if (ch >= '0' && ch <= '9') {
                retval.append(ch)
            }
        }
        return retval.toString().toDouble() - 1
    }
}

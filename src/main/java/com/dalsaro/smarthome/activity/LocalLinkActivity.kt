/*
 * Lets the user choose a source and a destination switch channel, optionally prefilled from a
 * LocalLink passed as JSON, and sends the link to the source device through apiService().sendLink.
 * onCreate fills the labels and the enable switch from the intent, then wires the two pickers and
 * the delete button. onActivityResult takes the picked channels back as JSON under request codes
 * 1001 and 1002. Save in the options menu is shown only when both channels are set. Save and
 * Delete run on the main dispatcher, finish on success, and show an error dialog on any exception.
 */
package com.dalsaro.smarthome.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.gson.Gson
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.model.LocalLink

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.ActivityInitializer
import unnamed.ChannelModel
import unnamed.DeviceModel
import com.dalsaro.smarthome.activity.DismissClickListener as DialogDismissListener
import unnamed.RoomModel
import unnamed.ResourceIds as ViewIds
import unnamed.apiService

import java.util.HashMap

class LocalLinkActivity: AppCompatActivity() {
    val channelViewModel : ChannelModel by viewModels()
    val deviceViewModel : DeviceModel by viewModels()
    var sourceChannel: Channel? = null
    var destinationChannel: Channel? = null
    val roomViewModel : RoomModel by viewModels()
    var viewCache: HashMap<Int, View>? = null
    /**
     * Creates the cache lazily and memoizes findViewById by id. A lookup that returns null is
     * stored too, but it reads as absent, so a missing id is looked up again on every call.
     */
    fun findCachedView(id:Int) : View?{
        if(viewCache == null)
            viewCache = HashMap<Int, View>()
        if(viewCache!![id] == null)
        {
            var mView = findViewById<View>(id)
            viewCache!![id] = mView
        }
        return viewCache!![id]
    }
    @SuppressLint("SetTextI18n")
    fun setChannelLabel(channel: Channel?, isDestination: Boolean){
        // Does nothing for a null channel. A null roomId or room throws inside the try and is
        // swallowed, leaving roomName empty, so the label becomes the channel name followed by a
        // space.
        if(channel == null)
            return
        var roomName = ""
        try {
            val room = roomViewModel.getRoomById(channel.roomId!!)
            roomName = room!!.name
        }
        catch (e: Exception)
        {
            // The room name is optional; the label is shown without it
        }
        // isDestination selects tvDestination, otherwise tvSource; for example, channel "Lamp" in
        // room "Kitchen" shows "Lamp Kitchen".
        if(isDestination)
            findCachedView(ViewIds.tvDestination).let {
                (it as TextView).text = "${channel.name} $roomName"
            }
        else
            findCachedView(ViewIds.tvSource).let {
                (it as TextView).text = "${channel.name} $roomName"
            }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_link)
        setSupportActionBar(findCachedView(ViewIds.toolBar) as Toolbar)
        val actionbar = supportActionBar
        // supportActionBar is set by the line above, and the up arrow it enables arrives as
        // android.R.id.home in onOptionsItemSelected.
        actionbar!!.setDisplayHomeAsUpEnabled(true)
        ActivityInitializer(this)
        // With "data" present the screen edits an existing link. local_index and remote_index are
        // zero-based, so index 0 maps to channel id "switch.1".
        val data = intent.getStringExtra("data")
        if(data != null)
        {
            val deviceId = intent.getIntExtra("deviceId", 0)
            val localLink = Gson().fromJson(data, LocalLink::class.java)
            sourceChannel = channelViewModel.getChannel(deviceId, "switch.${localLink.local_index+1}")
            setChannelLabel(sourceChannel, false)
            destinationChannel = channelViewModel.getRemoteChannel(localLink.remote_id, "switch.${localLink.remote_index+1}")
            setChannelLabel(destinationChannel, true)
            val swEnable = findCachedView(ViewIds.swEnable) as Switch
            // Only the value 1 turns the switch on.
            swEnable.isChecked = localLink.enabled == 1
            val btnDelete = findCachedView(ViewIds.btnDelete) as Button
            // Delete becomes visible only when editing an existing link.
            btnDelete.visibility = View.VISIBLE
        }
        (findCachedView(ViewIds.source) as RelativeLayout).setOnClickListener(ChannelPickClickListener(0, this))
        (findCachedView(ViewIds.destination) as RelativeLayout).setOnClickListener(ChannelPickClickListener(1, this))
        (findCachedView(ViewIds.btnDelete) as Button).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        // Delete sends a link for the source channel with remote index 0, net id
                        // "0" and enabled 0; source id "switch.3" becomes index 2. A null channel
                        // or device, or a non-numeric id, ends in the catch.
                        val device = deviceViewModel.getDeviceById(sourceChannel!!.deviceId)!!
                        val localLink = LocalLink(sourceChannel!!.chanelId.replace("switch.", "").toInt()-1, 0,"0", 0)
                        val linkArray = listOf(localLink)
                        apiService().sendLink(device.netid, device.keyDevice, Gson().toJson(linkArray))
                        finish()
                    }
                    catch (ex: Exception)
                    {
                        ex.printStackTrace()
                        val activity: Activity = this@LocalLinkActivity
                        val dialog = AlertDialog.Builder(activity)
                        dialog.setMessage("Có lỗi xảy ra")
                        dialog.setCancelable(false)
                        dialog.setPositiveButton("OK",
                            DialogDismissListener {})
                        dialog.create()
                        // The coroutine runs in GlobalScope, so the dialog is shown only if the
                        // activity is not already finishing.
                        if(!activity.isFinishing)
                        {
                            dialog.show()
                        }
                    }
                }
            }
        })
    }
    /**
     * Kept from onCreateOptionsMenu so onActivityResult can toggle Save.
     */
    var menu: Menu? = null
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1001 && resultCode == Activity.RESULT_OK)
        {
            // The picker returns the chosen Channel as JSON in the "result" extra; a null data
            // intent throws here.
            sourceChannel = Gson().fromJson(data!!.getStringExtra("result"), Channel::class.java)
            setChannelLabel(sourceChannel, false)
        }
        else if(requestCode == 1002 && resultCode == Activity.RESULT_OK)
        {
            destinationChannel = Gson().fromJson(data!!.getStringExtra("result"), Channel::class.java)
            setChannelLabel(destinationChannel, true)

        }
        // Before onCreateOptionsMenu has run (a recreated screen) the menu is null, and it sets
        // Save itself; Save stays hidden until both channels are chosen.
        menu?.findItem(R.id.btnSave)?.isVisible = !(destinationChannel == null || sourceChannel == null)
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = MenuInflater(this)
        this.menu = menu
        inflater.inflate(R.menu.save_item_menu, menu)
        // Same rule as in onActivityResult: Save shows only with both channels set.
        menu!!.findItem(R.id.btnSave).isVisible = !(destinationChannel == null || sourceChannel == null)
        return super.onCreateOptionsMenu(menu)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home ->
            {
                finish()
            }
            R.id.btnSave ->
            {
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        val sourceDevice = deviceViewModel.getDeviceById(sourceChannel!!.deviceId)!!
                        val destinationDevice = deviceViewModel.getDeviceById(destinationChannel!!.deviceId)!!
                        // Channel ids like "switch.2" become zero-based indexes, here 1.
                        val sourceChannelId = sourceChannel!!.chanelId.replace("switch.", "").toInt()-1
                        val destinationChanelId = destinationChannel!!.chanelId.replace("switch.", "").toInt()-1
                        // The link carries the destination device's netid but is sent to the
                        // source device with the source's keyDevice.
                        val netId = destinationDevice.netid
                        val enable = if((findCachedView(ViewIds.swEnable) as Switch).isChecked) 1 else 0
                        val localLink = LocalLink(sourceChannelId, destinationChanelId, netId, enable)
                        val linkArray = listOf(localLink)

                        apiService().sendLink(sourceDevice.netid, sourceDevice.keyDevice, Gson().toJson(linkArray))
                        finish()
                    }
                    catch (ex: Exception)
                    {
                        ex.printStackTrace()
                        val activity: Activity = this@LocalLinkActivity
                        val dialog = AlertDialog.Builder(activity)
                        dialog.setMessage("Có lỗi xảy ra")
                        dialog.setCancelable(false)
                        dialog.setPositiveButton("OK",
                            DialogDismissListener {})
                        dialog.create()
                        if(!activity.isFinishing)
                        {
                            dialog.show()
                        }
                    }
                }

            }
        }
        // Home and Save are not reported as consumed; the superclass result is returned for every
        // item.
        return super.onOptionsItemSelected(item)
    }

}

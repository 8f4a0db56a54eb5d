/*
 * Lets the user pick a source and a destination channel, name a link automation and save it to the
 * server. Each row's click goes through ChannelPickerClickListener to SelectChannelsLinkActivity.
 * The chosen channel comes back as Gson JSON in onActivityResult, which fills the matching field
 * and label. onActivityResult shows the save item only when both channels are set. Saving looks up
 * both devices, builds the payload with LinkAutomationBuilder and sends it with the login token.
 * After the user confirms, it backs up the local database and finishes. onActivityResult relies on
 * the menu stored by onCreateOptionsMenu.
 */
package com.dalsaro.smarthome.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.EditText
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ActivityInitializer
import unnamed.BackupType
import unnamed.DatabaseUtil
import unnamed.DeviceModel
import unnamed.LinkAutomationBuilder
import unnamed.RoomModel
import unnamed.createApiService

class LinkAutomationActivity : AppCompatActivity() {


    /**
     * Both view models are created lazily on first access, which happens in the save coroutine and
     * in setChannelLabel.
     */
    private val deviceViewModel by viewModels<DeviceModel> { defaultViewModelProviderFactory }

    private val roomViewModel by viewModels<RoomModel> { defaultViewModelProviderFactory }

    /**
     * Assigned in onCreate; it is read only at save time, for the login token.
     */
    private lateinit var sessionManager: ActivityInitializer

    /**
     * Kept from onCreateOptionsMenu so onActivityResult can toggle the save item.
     */
    private var menu: Menu? = null

    /**
     * Filled by the picker result for request code 1001; destinationChannel is filled for 1002.
     */
    var sourceChannel: Channel? = null

    var destinationChannel: Channel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scene_link)
        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        sessionManager = ActivityInitializer(this)
        // Indexes 0 and 1 choose the request code, tying each row to one channel field.
        findViewById<RelativeLayout>(R.id.source).setOnClickListener(ChannelPickerClickListener(0, this))
        findViewById<RelativeLayout>(R.id.destination).setOnClickListener(ChannelPickerClickListener(1, this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.btnSave -> {
                val name = findViewById<EditText>(R.id.edtName).text.toString()
                // The trimmed name both gates the save and is what gets saved. For example, "
                // Hall " is saved as "Hall", while "   " shows the enter-name dialog.
                val trim = name.trim()
                if (trim.isNotEmpty()) {
                    // The Main dispatcher keeps the view reads and dialog creation on the UI
                    // thread.
                    GlobalScope.launch(Dispatchers.Main) {
                        try {
                            // A null channel, a missing device or a failing call throws into the
                            // catch below, which shows the error dialog instead of saving.
                            val srcDevice = deviceViewModel.getDevice(sourceChannel!!.deviceId)!!
                            val dstDevice = deviceViewModel.getDevice(destinationChannel!!.deviceId)!!
                            val full = findViewById<Switch>(R.id.swFull).isChecked
                            val enable = findViewById<Switch>(R.id.swEnable).isChecked
                            val linkAutomation = LinkAutomationBuilder.build(sourceChannel!!, destinationChannel!!, srcDevice, dstDevice, full, trim, enable)
                            val apiService = createApiService()
                            // The automation is serialized to a JSON string with Gson and sent
                            // along with the session token.
                            apiService.saveLinkAutomation(sessionManager.getLogin()!!.token, Gson().toJson(linkAutomation))
                            val activity = this@LinkAutomationActivity
                            // This runs only when the user taps OK. It writes a backup named
                            // autobackup of type ALL, then closes the screen.
                            val onSaved = {
                                DatabaseUtil(this@LinkAutomationActivity).backup("autobackup", BackupType.ALL)
                                finish()
                            }
                            val builder = AlertDialog.Builder(activity)
                            builder.setMessage("Lưu thành công")
                            builder.setCancelable(false)
                            builder.setPositiveButton("OK") { _, _ -> onSaved() }
                            builder.create()
                            // If the activity is already finishing, no dialog is shown, so onSaved
                            // never runs and no backup is taken.
                            if (!activity.isFinishing) {
                                builder.show()
                            }
                        } catch (ex: Exception) {
                            val activity = this@LinkAutomationActivity
                            val builder = AlertDialog.Builder(activity)
                            builder.setMessage("Có lỗi xảy ra")
                            builder.setCancelable(false)
                            builder.setPositiveButton("OK") { _, _ -> }
                            builder.create()
                            if (!activity.isFinishing) {
                                builder.show()
                            }
                        }
                    }
                } else {
                    // A blank name stops here without contacting the server and leaves the screen
                    // open.
                    val builder = AlertDialog.Builder(this)
                    builder.setMessage("Vui lòng nhập tên liên kết")
                    builder.setCancelable(false)
                    builder.setPositiveButton("OK") { _, _ -> }
                    builder.create()
                    if (!isFinishing) {
                        builder.show()
                    }
                }
            }
        }
        // The superclass result is returned for every item, after the handling above.
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or any other request code leaves both channels unchanged, but the
        // save item's visibility is still recomputed.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The picker returns the channel as JSON under the "result" extra.
            sourceChannel = Gson().fromJson(data!!.getStringExtra("result"), Channel::class.java)
            setChannelLabel(sourceChannel, false)
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            destinationChannel = Gson().fromJson(data!!.getStringExtra("result"), Channel::class.java)
            setChannelLabel(destinationChannel, true)
        }
        menu!!.findItem(R.id.btnSave).isVisible = destinationChannel != null && sourceChannel != null
    }

    @SuppressLint("SetTextI18n")
    private fun setChannelLabel(channel: Channel?, isDestination: Boolean) {
        // A null channel leaves the label as it was.
        if (channel == null) return
        var roomName: String
        // A missing roomId, a missing room or a lookup error all give an empty room name. In that
        // case the label is the channel name followed by a trailing space.
        try {
            roomName = roomViewModel.getRoom(channel.roomId!!)!!.name
        } catch (ex: Exception) {
            roomName = ""
        }
        if (isDestination) {
            findViewById<TextView>(R.id.tvDestination).text = "${channel.name} $roomName"
        } else {
            findViewById<TextView>(R.id.tvSource).text = "${channel.name} $roomName"
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuInflater = MenuInflater(this)
        // Stored before inflating so the later visibility toggle in onActivityResult finds btnSave
        // in this menu.
        this.menu = menu
        menuInflater.inflate(R.menu.menu_done, menu)
        return super.onCreateOptionsMenu(menu)
    }
}

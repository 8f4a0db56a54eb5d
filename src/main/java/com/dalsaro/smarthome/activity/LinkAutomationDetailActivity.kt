/*
 * Shows one link automation, received as JSON in the "data" extra, and lets the user edit its
 * name, its source and target channels, and its enabled and full switches, then save or delete it.
 * onCreate decodes the automation and resolves both channels through the channel view model. It
 * then fills the form and wires the pickers, whose JSON results onActivityResult stores in
 * sourceChannel or targetChannel. The save menu action rebuilds the automation from those fields
 * and the switches, keeps the original id, and posts it as JSON, while delete sends only the id.
 * Both requests run in coroutines on the main dispatcher and report their outcome through
 * non-cancelable dialogs.
 */
package com.dalsaro.smarthome.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.vo.automation.LinkAutomation
import kotlinx.android.synthetic.main.activity_link_automation_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ActivityInitializer
import unnamed.ChannelModel
import unnamed.DatabaseUtil
import unnamed.DeviceModel
import unnamed.LinkAutomationFactory
import unnamed.RoomModel
import unnamed.getApiService
import unnamed.hideKeyboard

class LinkAutomationDetailActivity : AppCompatActivity() {

    private lateinit var sessionManager: ActivityInitializer
    /**
     * Decoded from the launching intent in onCreate. Its id is copied onto the rebuilt automation
     * on save and is the only value sent on delete.
     */
    private lateinit var curAutomation: LinkAutomation
    private val channelViewModel by viewModels<ChannelModel>()
    private val roomViewModel by viewModels<RoomModel>()
    private val deviceViewModel by viewModels<DeviceModel>()
    /**
     * These start as lookups of the automation's stored channels and are replaced by picker
     * results. A null here leaves its label blank, and on save it ends in the error dialog.
     */
    private var sourceChannel: Channel? = null
    private var targetChannel: Channel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_automation_detail)
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Built before any click handler can run, because delete and save both read the logged-in
        // user's token from it.
        sessionManager = ActivityInitializer(this)
        curAutomation = Gson().fromJson(
            intent.getStringExtra("data"),
            LinkAutomation::class.java
        )

        edtName.setText(curAutomation.attributes.name)
        // Channels are matched by the pair of device_id and entity_id stored in the source and
        // target attributes.
        sourceChannel = channelViewModel.findChannel(
            curAutomation.attributes.source.device_id,
            curAutomation.attributes.source.entity_id
        )
        targetChannel = channelViewModel.findChannel(
            curAutomation.attributes.target.device_id,
            curAutomation.attributes.target.entity_id
        )
        // The boolean picks the label: false writes tvSource and true writes tvDestination.
        updateChannelLabel(sourceChannel, false)
        updateChannelLabel(targetChannel, true)
        swEnable.isChecked = curAutomation.enabled
        swFull.isChecked = curAutomation.attributes.full

        // Passes the current channel as JSON under "channel", which is the text "null" when there
        // is none. Request code 1001 marks a source pick and 1002 a target pick, and
        // onActivityResult matches on these codes.
        source.setOnClickListener {
            val intent = Intent(this, SelectChannelsLinkActivity::class.java).apply {
                putExtra("channel", Gson().toJson(sourceChannel))
            }
            startActivityForResult(intent, 1001)
        }

        destination.setOnClickListener {
            val intent = Intent(this, SelectChannelsLinkActivity::class.java).apply {
                putExtra("channel", Gson().toJson(targetChannel))
            }
            startActivityForResult(intent, 1002)
        }

        // Any exception from the token lookup, a null id or the request lands in the catch. Only
        // the success dialog's OK closes the screen; the error dialog just dismisses.
        btnDelete.setOnClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val apiService = getApiService()
                    val userSession = sessionManager.getUserLogin()!!
                    apiService.deleteLinkAutomation(userSession.token, curAutomation.id!!)

                    val dialog = AlertDialog.Builder(this@LinkAutomationDetailActivity)
                    dialog.apply {
                        setMessage("Xóa liên kết thành công")
                        setCancelable(false)
                    }
                    dialog.setPositiveButton("OK") { _, _ -> finish() }
                    dialog.create()
                    // The dialog is shown only if the activity is not finishing, since the request
                    // may complete after the user has left.
                    if (!isFinishing) dialog.show()
                } catch (e: Exception) {
                    val dialog = AlertDialog.Builder(this@LinkAutomationDetailActivity)
                    dialog.apply {
                        setMessage("Có lỗi xảy ra")
                        setCancelable(false)
                    }
                    dialog.setPositiveButton("OK") { _, _ -> }
                    dialog.create()
                    if (!isFinishing) dialog.show()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflates the save menu, whose action_save item is handled in onOptionsItemSelected.
        val inflater = MenuInflater(this)
        inflater.inflate(R.menu.save_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result is applied only with RESULT_OK, so a cancelled picker keeps the previous
        // channel and label. The picked channel comes back as JSON under "result".
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            sourceChannel = Gson().fromJson(
                data!!.getStringExtra("result"),
                Channel::class.java
            )
            updateChannelLabel(sourceChannel, false)
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            targetChannel = Gson().fromJson(
                data!!.getStringExtra("result"),
                Channel::class.java
            )
            updateChannelLabel(targetChannel, true)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateChannelLabel(channel: Channel?, isDestination: Boolean) {
        // A null channel returns before touching any label, so the previous text stays.
        channel ?: return
        var roomName = ""
        // A null roomId or an unknown room throws inside the try and is swallowed, leaving
        // roomName empty. For example, channel "Lamp" with no room gives the label "Lamp " with a
        // trailing space.
        try {
            val room = roomViewModel.findRoom(channel.roomId!!)!!
            roomName = room.name
        } catch (e: Exception) {
        }

        val label = if (isDestination) tvDestination else tvSource
        label.text = "${channel.name} $roomName"
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> finish()
            R.id.action_save -> {
                // Hides the keyboard for the focused view, if there is one, before validating.
                currentFocus?.let { hideKeyboard(it) }
                val name = edtName.text.toString().trim()
                // The name is trimmed first, so input made only of spaces counts as empty and
                // shows a warning instead of saving.
                if (name.isEmpty()) {
                    val dialog = AlertDialog.Builder(this@LinkAutomationDetailActivity)
                    dialog.apply {
                        setMessage("Vui lòng nhập tên liên kết")
                        setCancelable(false)
                    }
                    dialog.setPositiveButton("OK") { _, _ -> }
                    dialog.create()
                    if (!isFinishing) dialog.show()
                } else {
                    GlobalScope.launch(Dispatchers.Main) {
                        try {
                            // Devices are looked up by each channel's deviceId. A null channel, an
                            // unknown device or a null factory result throws before the request,
                            // so nothing is sent and the error dialog appears.
                            val sourceDevice = deviceViewModel.findDevice(sourceChannel!!.deviceId)!!
                            val targetDevice = deviceViewModel.findDevice(targetChannel!!.deviceId)!!
                            val full = swFull.isChecked
                            val enabled = swEnable.isChecked
                            val automation = LinkAutomationFactory.create(
                                sourceChannel!!, targetChannel!!,
                                sourceDevice, targetDevice,
                                full, name, enabled)!!
                            // Copies the original id onto the new object, so the saved body refers
                            // to the same automation as the one that was opened.
                            automation.id = curAutomation.id

                            val apiService = getApiService()
                            val userSession = sessionManager.getUserLogin()!!
                            val body = Gson().toJson(automation)
                            apiService.saveLinkAutomation(userSession.token, body)

                            val dialog = AlertDialog.Builder(this@LinkAutomationDetailActivity)
                            dialog.apply {
                                setMessage("Lưu thành công")
                                setCancelable(false)
                            }
                            // Confirming success runs a database backup with the argument
                            // "autobackup" and an empty callback, then closes the screen.
                            dialog.setPositiveButton("OK") { _, _ ->
                                val dbUtil = DatabaseUtil(this@LinkAutomationDetailActivity)
                                dbUtil.backup("autobackup") { }
                                finish()
                            }
                            dialog.create()
                            if (!isFinishing) dialog.show()
                        } catch (e: Exception) {
                            val dialog = AlertDialog.Builder(this@LinkAutomationDetailActivity)
                            dialog.apply {
                                setMessage("Có lỗi xảy ra")
                                setCancelable(false)
                            }
                            dialog.setPositiveButton("OK") { _, _ -> }
                            dialog.create()
                            if (!isFinishing) dialog.show()
                        }
                    }
                }
            }
        }

        // Every item, including home and save, still returns the superclass result.
        return super.onOptionsItemSelected(item)
    }
}

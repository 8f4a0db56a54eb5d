/*
 * Lets a signed-in user share chosen local devices with another account by email, and import
 * device backups that other accounts have shared with them. On creation it fills the device list
 * from the local share-device query. A coroutine fills the backup list from the remote listing,
 * reading each entry's owner name, owner email and download link. Sharing turns the checked
 * devices into JSON through DatabaseUtil and uploads it with the receiver email, then
 * reloadShareDevices mails the receiver and refreshes the list. Receiving downloads the selected
 * backup as a JSON array and upserts rooms by name, devices by net id and channels by channel id.
 */
package com.dalsaro.smarthome.activity

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.data.entity.Room
import com.dalsaro.smarthome.model.DeviceShare
import com.dalsaro.smarthome.model.ShareBackUp
import com.dalsaro.smarthome.model.vo.ShareChannelView
import com.dalsaro.smarthome.model.vo.ShareDeviceView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ActivityInitializer
import unnamed.BackUpAdapter
import unnamed.ChannelModel
import unnamed.ChannelViewModel
import unnamed.DatabaseUtil
import unnamed.DeviceModel
import unnamed.ChannelTypes as EntityUtil
import unnamed.RoomModel
import unnamed.ShareAdapter
import unnamed.backupApi
import unnamed.hideKeyboard
import unnamed.sendShareEmailContinuation
import java.io.BufferedReader
import java.io.InputStreamReader

class ShareDevicesActivity : AppCompatActivity() {
    private val deviceViewModel by viewModels<DeviceModel>()
    private val channelViewModel by viewModels<ChannelModel>()
    private val roomViewModel by viewModels<RoomModel>()
    private val shareViewModel by viewModels<ChannelViewModel>()

    private lateinit var backUpAdapter: BackUpAdapter
    private lateinit var shareAdapter: ShareAdapter

    lateinit var sessionManager: ActivityInitializer
    /**
     * Backs backUpAdapter by reference, so rows are appended to this same list and the adapter is
     * then notified; it is never replaced.
     */
    private lateinit var shareBackUps: ArrayList<ShareBackUp>
    /**
     * The same list object is handed to ShareAdapter; the isChecked flags on its items decide what
     * gets uploaded, and reloadShareDevices clears and refills it in place so the adapter keeps
     * seeing it.
     */
    private val shareDevices = arrayListOf<DeviceShare>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_devices)
        // Must be set before any coroutine below reads currentLogin()!!.token; a null login throws
        // inside those try blocks and ends up as the matching failure dialog.
        sessionManager = ActivityInitializer(this)
        setSupportActionBar(findViewById(R.id.toolBar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Created before BackUpAdapter because the adapter is given this list reference rather
        // than a copy.
        shareBackUps = arrayListOf()
        backUpAdapter = BackUpAdapter(shareBackUps)
        findViewById<RecyclerView>(R.id.rvListBackUp).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvListBackUp).layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL, false
            )
        findViewById<RecyclerView>(R.id.rvListBackUp).adapter = backUpAdapter
        // Filled synchronously before ShareAdapter is built, so the device list is shown at once
        // while only the backup list waits on the network.
        shareDevices.addAll(deviceViewModel.repository.getAllShareDevices())
        shareAdapter = ShareAdapter(shareDevices)
        findViewById<RecyclerView>(R.id.rvDevices).layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL, false
            )
        findViewById<RecyclerView>(R.id.rvDevices).adapter = shareAdapter
        // The response must be a JSON object with data.list as an array; malformed JSON, a missing
        // key, a missing login or a network failure all fall into the catch. Entries added before
        // a failure stay listed, and the progress bar is hidden on both paths.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val respondList = JSONObject(
                    backupApi().listBackUps(
                        sessionManager.currentLogin()!!.token
                    )
                )
                val backUps = respondList.getJSONObject("data").getJSONArray("list")
                for (i in 0 until backUps.length()) {
                    val backUp = backUps.getJSONObject(i)
                    shareBackUps.add(
                        ShareBackUp(
                            backUp.getString("ownerName"),
                            backUp.getString("ownerEmail"),
                            backUp.getString("linkDownload")
                        )
                    )
                    backUpAdapter.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                showInformAlertDialog(
                    this@ShareDevicesActivity,
                    getString(R.string.failed_to_load_all_share_devices)
                )
            }
            findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
        }
        // Tapping a row flips its isChecked flag, and that flag is the only thing the share button
        // reads to pick devices.
        shareAdapter.setOnItemClickListener { _, position ->
            shareDevices[position].isChecked = !shareDevices[position].isChecked
            shareAdapter.notifyDataSetChanged()
        }
        findViewById<Button>(R.id.btnShare).setOnClickListener {
            // The text is trimmed, so input made only of spaces counts as empty and falls through
            // to the prompt dialog in the else branch.
            val receiverEmail =
                findViewById<TextInputEditText>(R.id.edtReceiverEmail).text.toString().trim()
                    .toString()
            if (receiverEmail.isNotEmpty()) {
                currentFocus?.run {
                    hideKeyboard(this)
                }
                findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        // Checked items are mapped back to full device entities by id; ids that
                        // findById no longer finds are dropped by filterNotNull. With nothing
                        // checked, devicesToJson still gets an empty list and the upload still
                        // runs.
                        backupApi().uploadShareBackUp(
                            sessionManager.currentLogin()!!.token,
                            RequestBody.create(
                                MediaType.parse("application/octet"),
                                DatabaseUtil(this@ShareDevicesActivity).let { databaseUtil ->
                                    databaseUtil.devicesToJson(shareDevices.filter { device -> device.isChecked }
                                        .map { shareDevice ->
                                            databaseUtil.deviceModel.findById(
                                                shareDevice.id
                                            )
                                        }.filterNotNull())
                                }
                            ),
                            receiverEmail
                        )
                        showInformAlertDialog(
                            this@ShareDevicesActivity,
                            "Thông tin thiết bị đã được chia sẻ."
                        )
                    } catch (e: Exception) {
                        showInformAlertDialog(
                            this@ShareDevicesActivity,
                            "Chia sẻ thiết bị không thành công."
                        )
                    }
                    // Runs after either the success or the failure dialog, so the mail and list
                    // refresh happen regardless of the upload result.
                    reloadShareDevices(this@ShareDevicesActivity, receiverEmail)
                    findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
                }
            } else
                showInformAlertDialog(
                    this,
                    "Vui lòng nhập địa chỉ email để tiếp tục chia sẻ."
                )
        }
        // Only itemReceive is handled; the listener returns false for every item.
        backUpAdapter.setOnMenuItemClickListener {
            when (it?.itemId) {
                R.id.itemReceive -> {
                    findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                    GlobalScope.launch(Dispatchers.Main) {
                        try {
                            // backUpAdapter.selectedPosition indexes into shareBackUps, so the two
                            // must stay in step for the right download link to be used.
                            val responseBody =
                                backupApi().downloadBackUp(
                                    sessionManager.currentLogin()!!.token,
                                    shareBackUps[backUpAdapter.selectedPosition].linkDownload
                                )
                            // A failure while importing is only logged; only a failed download shows the error dialog
                            try {
                                // The whole body is read line by line, with a newline after each
                                // line, so the full text can be parsed as one JSON array.
                                val reader = BufferedReader(InputStreamReader(responseBody.byteStream()))
                                val builder = StringBuilder()
                                while (true) {
                                    val line = reader.readLine() ?: break
                                    builder.append(line)
                                    builder.append('\n')
                                }
                                reader.close()
                                val post = builder.toString()
                                // Each array element is re-serialized and mapped by Gson onto
                                // ShareDeviceView; a non-array body or a bad element throws to the
                                // inner catch.
                                val outerArr = JSONArray(post)
                                for (i in 0 until outerArr.length()) {
                                    val deviceString = outerArr.getJSONObject(i).toString()
                                    val device =
                                        Gson().fromJson(
                                            deviceString,
                                            ShareDeviceView::class.java
                                        )
                                    // Only the first room name is used: an existing room with that
                                    // name is reused, otherwise a new Room is inserted and its
                                    // returned row id is used. With no rooms the device gets a
                                    // null room id; saveChannels repeats this rule per channel.
                                    val roomId: Int? = if (device.rooms.size > 0) {
                                        val roomName = device.rooms[0] as String
                                        val filterRoom = roomViewModel.findByName(roomName)
                                        if (filterRoom != null) {
                                            filterRoom.id
                                        } else {
                                            val room =
                                                Room(
                                                    roomName,
                                                    ""
                                                )
                                            roomViewModel.insert(room).toInt()
                                        }
                                    } else
                                        null
                                    // Devices are matched by net id, so re-importing the same
                                    // backup updates the existing row and keeps its local id for
                                    // the channel upsert.
                                    val filteredDevice =
                                        deviceViewModel.findByNetId(device.netid)
                                    if (filteredDevice != null) {
                                        filteredDevice.also {
                                            it.keyDevice = device.key
                                            it.model = device.model
                                            it.name = device.name
                                            it.type = device.type
                                            it.model =
                                                device.model ?: ""
                                            it.roomId = roomId
                                            deviceViewModel.update(filteredDevice)
                                            saveChannels(
                                                this@ShareDevicesActivity,
                                                device,
                                                filteredDevice.id
                                            )
                                        }
                                    } else {
                                        // New devices get the fixed values "ready" and "1.0", an
                                        // empty model when none is given, and a true final flag
                                        // only when type equals "Wi-Fi Camera".
                                        val insertDevice =
                                            Device(
                                                device.name,
                                                device.netid,
                                                device.key,
                                                device.token,
                                                roomId,
                                                device.type,
                                                "ready",
                                                (device.model
                                                    ?: ""),
                                                // MAC address from the decimal net id: hex digits in pairs joined by ':'
                                                try {
                                                    // Example: net id "11259375" gives hex "abcdef", and
                                                    // colons follow indexes 1 and 3 but not the last
                                                    // index 5, giving "ab:cd:ef". An odd length such as
                                                    // "fff" gives "ff:f", and a net id that is not
                                                    // numeric makes toLong throw, which yields "".
                                                    java.lang.Long.toHexString(device.netid.toLong()).lowercase()
                                                        .foldIndexed("") { index, acc, c ->
                                                            acc + c + if ((index % 2 == 1) && index < (java.lang.Long.toHexString(
                                                                    device.netid.toLong()
                                                                )
                                                                    .length - 1)
                                                            ) ":" else ""
                                                        }
                                                } catch (e: Exception) {
                                                    ""
                                                },
                                                "1.0",
                                                device.type == "Wi-Fi Camera"
                                            )
                                        // The insert's row id, converted to Int, becomes the
                                        // owning device id for the channels saved next.
                                        val newDeviceId =
                                            deviceViewModel.insert(insertDevice).toInt()
                                        saveChannels(
                                            this@ShareDevicesActivity,
                                            device,
                                            newDeviceId
                                        )
                                    }
                                }
                                // Reached only after every entry is imported; a failure partway
                                // leaves earlier entries saved and only prints the stack trace,
                                // with no dialog.
                                showInformAlertDialog(
                                    this@ShareDevicesActivity,
                                    "Đã nhập thông tin thiết bị được chia sẻ."
                                )
                                // Takes a local backup named "autobackup" after the import.
                                DatabaseUtil(this@ShareDevicesActivity).backup("autobackup")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } catch (e: Exception) {
                            showInformAlertDialog(
                                this@ShareDevicesActivity,
                                "Nhận thông tin chia sẻ không thành công."
                            )
                        }
                        findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
                    }
                }
            }
            false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow closes the screen; the item is still passed on to super.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        // reloadShareDevices
        private fun reloadShareDevices(context: ShareDevicesActivity, email: String?) {
            // Launched without a dispatcher, so it runs on Dispatchers.Default; the database query
            // runs there and only the list mutation switches to Main.
            GlobalScope.launch {
                // The receiver is told by mail of what has been shared with them
                if (email != null) sendShareEmailContinuation(context, email)
                // Runs against the activity so that its private view models, list and adapter can
                // be reached from the companion; a failed query is swallowed and the list stays as
                // it was.
                context.run {
                    try {
                        val devices = deviceViewModel.repository.getAllShareDevices()
                        withContext(Dispatchers.Main) {
                            shareDevices.clear()
                            shareDevices.addAll(devices)
                            shareAdapter.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }


        /**
         * Upserts the channels of one imported device under the given local device id. Each entry
         * of device.devices is cast to ShareChannelView, and only ids that
         * EntityUtil.isControllableEntity accepts are stored. Existing channels are matched by
         * device id plus channel id, so re-imports update rather than duplicate.
         */
        private fun saveChannels(
            context: ShareDevicesActivity,
            device: ShareDeviceView,
            newDeviceId: Int
        ) {
            for (c in device.devices) {
                val channel = c as ShareChannelView
                if (EntityUtil.isControllableEntity(channel.id)) {
                    val roomId = if (channel.rooms.size > 0) {
                        val roomName = channel.rooms[0] as String
                        val filterRoom = context.roomViewModel.findByName(roomName)
                        if (filterRoom != null) {
                            filterRoom.id
                        } else {
                            val room = Room(roomName, "")
                            context.roomViewModel.insert(room).toInt()
                        }
                    } else
                        null
                    val filterChannel =
                        context.channelViewModel.findChannel(newDeviceId, channel.id)
                    if (filterChannel != null) {
                        filterChannel.also {
                            it.name = channel.name
                            it.type = channel.type
                            it.roomId = roomId
                            context.channelViewModel.update(it)
                        }
                    } else {
                        // New channels start with the fixed values "off", true and null.
                        val newChannel = Channel(
                            channel.name,
                            roomId,
                            channel.type,
                            channel.id,
                            newDeviceId,
                            "off",
                            true,
                            null
                        )
                        context.channelViewModel.insert(newChannel)
                    }
                }
            }
        }

        /**
         * Shows a non-cancelable message with a single OK button that only dismisses it. Nothing
         * is shown when the activity is finishing, since results can arrive after the user has
         * left the screen.
         */
        private fun showInformAlertDialog(activity: Activity, message: String) {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(message)
            builder.setCancelable(false)
            builder.setPositiveButton("OK") { _, _ -> }
            builder.create()
            if (!activity.isFinishing) {
                builder.show()
            }
        }
    }
}

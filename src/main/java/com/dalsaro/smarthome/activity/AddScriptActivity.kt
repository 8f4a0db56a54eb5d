/*
 * Builds a scene. The user picks a room, chooses channels on SelectChannelsActivity and sets each
 * one on or off before saving. The chosen channels come back as JSON in onActivityResult and
 * replace the list shown in a three-column grid, where clicks toggle each status in place. Saving
 * inserts a Scene, then one SceneStatus per channel keyed by the value the scene insert returned,
 * and then requests a backup.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Room
import com.dalsaro.smarthome.data.entity.Scene
import com.dalsaro.smarthome.data.entity.SceneStatus
import kotlinx.android.synthetic.main.activity_add_script.*
import unnamed.DatabaseUtil
import com.dalsaro.smarthome.adapter.ChannelAdapter
import unnamed.ChannelClickListener
import unnamed.SceneChannelModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import unnamed.RoomModel
import unnamed.SceneModel

class AddScriptActivity : AppCompatActivity() {
    private val sceneViewModel by viewModels<SceneModel>()
    private val sceneStatusViewModel by viewModels<SceneChannelModel>()
    private val roomViewModel by viewModels<RoomModel>()
    private var rooms = ArrayList<Room>()
    /**
     * Runs parallel to the spinner titles: index 0 is null for the new-room entry, followed by one
     * id per room in the order of rooms.
     */
    private val roomIds = ArrayList<Int?>()
    /**
     * The backing list shared with channelAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    private lateinit var channels: ArrayList<Channel>
    private lateinit var channelAdapter: ChannelAdapter
    private lateinit var scene: Scene
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code used when opening SelectChannelsActivity.
        if (requestCode != 1000 || resultCode != RESULT_OK) {
            return
        }
        // Each result replaces the whole selection, and every returned channel starts at "off", so
        // earlier toggles are lost.
        channels.clear()
        val result =
            data!!.extras!!.getString("result")
        // The TypeToken keeps the element type, so Gson builds Channel objects rather than generic
        // maps.
        val type =
            object : TypeToken<ArrayList<Channel>>() {}.getType()
        channels.addAll(
                (Gson().fromJson(
                        result,
                        type
                ) as ArrayList<Channel>)
                        .also {
                            for (s in it) {
                                s.status = "off"
                            }
                        }
        )
        channelAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_script)
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        rooms.addAll(roomViewModel.getRooms())
        val roomTitles = ArrayList<String>()
        roomTitles.add(getString(R.string.text_new_room))
        // Keeps roomIds aligned with roomTitles, so a spinner position maps straight to an id.
        roomIds.add(null)
        for (r in rooms) {
            roomTitles.add(r.name)
            roomIds.add(r.id)
        }
        val roomSpinnerAdapter = ArrayAdapter(
            this@AddScriptActivity,
            R.layout.support_simple_spinner_dropdown_item,
            roomTitles
        )
        spnLocation.adapter = roomSpinnerAdapter
        rvChanels.isNestedScrollingEnabled = false
        channels = ArrayList()
        channelAdapter = ChannelAdapter(channels)
        rvChanels.layoutManager = GridLayoutManager(this, 3)
        rvChanels.adapter = channelAdapter
        btnSelectDevices.setOnClickListener { v: View? ->
            val intent =
                Intent(this@AddScriptActivity, SelectChannelsActivity::class.java)
            val bundle = Bundle()
            // Sends the ids of the channels currently listed, under the key selectedChannelId.
            bundle.putIntArray("selectedChannelId", channels.map { it.id }.toIntArray())
            intent.putExtras(bundle)
            startActivityForResult(intent, 1000)
        }
        channelAdapter.clickListener = object : ChannelClickListener {
            override fun onChannelClick(channel: Channel) {
                // Any status other than "on", including null, becomes "on".
                val select =
                    if (channel.status == "on") {
                        "off"
                    } else {
                        "on"
                    }
                channel.status = select
                channelAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.btnSave -> {
                // Position 0 yields a null room id.
                val roomId = roomIds[spnLocation.selectedItemPosition]
                val name = edtDeviceName.text.toString().trim()
                val show = swShow.isChecked
                scene = Scene(name,roomId,show, "Scene","idle")
                // The returned value, converted to Int, becomes the scene id of every SceneStatus;
                // with no channels only the Scene is stored.
                val index = sceneViewModel.insert(scene)
                for (c in channels) {
                    val sceneStatus = SceneStatus(
                        index.toInt(),
                        c.id,
                        c.status
                    )
                    sceneStatusViewModel.insert(sceneStatus)
                }
                // The backup runs after all the inserts, and then finish closes the screen.
                DatabaseUtil(this).autoBackup()
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        MenuInflater(this).inflate(R.menu.menu_save, menu)
        return super.onCreateOptionsMenu(menu)
    }
}

/*
 * Edits a scene's name, visibility switch, room and channels, loading them from the scene, room
 * and scene-channel repositories by the sceneId intent extra. The room spinner is backed by two
 * parallel lists, roomNames and roomIds, whose index 0 is a scenes entry with a null id, so a
 * spinner position maps straight to a room id. Channels are shown in a three-column grid and can
 * be replaced by a JSON list returned for request code 1000. Saving deletes the stored scene, then
 * inserts a fresh one plus one SceneStatus per listed channel under the new id.
 */
package com.dalsaro.smarthome.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.ArrayAdapter
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Room
import com.dalsaro.smarthome.data.entity.Scene
import com.dalsaro.smarthome.data.entity.SceneStatus
import kotlinx.android.synthetic.main.activity_script_detail.*
import unnamed.DatabaseUtil
import com.dalsaro.smarthome.adapter.ChannelAdapter
import unnamed.ChannelItemListener
import com.google.gson.Gson
import unnamed.RoomModel
import unnamed.SceneChannelModel
import unnamed.SceneModel
import unnamed.ScriptDetailClickListener
import com.google.gson.reflect.TypeToken

class ScriptDetailActivity : AppCompatActivity() {
    private val sceneViewModel: SceneModel by viewModels()
    private val channelViewModel: SceneChannelModel by viewModels()
    private val roomViewModel: RoomModel by viewModels()
    lateinit var curScene: Scene
    private val rooms = arrayListOf<Room>()
    /**
     * Aligned by index with the spinner items, so roomIds[position] is the room of that entry.
     */
    private val roomIds = arrayListOf<Int?>()
    private lateinit var listChannels: ArrayList<Channel>
    private lateinit var chanelAdapter: ChannelAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_script_detail)

        //Setup toolbar
        setSupportActionBar(toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        //Lấy danh sách phòng từ database
        rooms.addAll(roomViewModel.getAllRooms())
        //chuyển danh sách phòng thành arraylist<String>
        val roomNames = arrayListOf<String>()
        roomNames.add(getString(R.string.scenes))
        roomIds.add(null)
        for (room in rooms) {
            roomNames.add(room.name)
            roomIds.add(room.id)
        }

        //Hiển thị trên spinner
        val spnAdapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, roomNames)
        spnLocation.adapter = spnAdapter

        val sceneId = intent.getIntExtra("sceneId", 0)
        // The !! requires an existing scene for sceneId; the extra defaults to 0 when it is
        // absent.
        curScene = sceneViewModel.repository.findById(sceneId)!!
        title = curScene.name
        edtDeviceName.setText(curScene.name)
        swShow.isChecked = curScene.show
        // indexOf turns the scene's room id into a spinner position; a null roomId selects
        // position 0.
        spnLocation.setSelection(roomIds.indexOf(curScene.roomId))

        listChannels = arrayListOf()
        listChannels.addAll(channelViewModel.repository.findAllChannelBySceneId(sceneId))

        chanelAdapter = ChannelAdapter(listChannels)
        rvChanels.isNestedScrollingEnabled = false
        rvChanels.layoutManager = GridLayoutManager(this, 3)
        rvChanels.adapter = chanelAdapter

        btnDelete.setOnClickListener(ScriptDetailClickListener(0, this))
        btnSelectDevices.setOnClickListener(
            ScriptDetailClickListener(1,
                this
            )
        )

        chanelAdapter.listener = ChannelItemListener(this)

    }

    /**
     * Lấy về danh sách các kênh được chọn từ activity vừa mở
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            listChannels.clear()
            val extras = data?.extras
            // Expects a "result" string holding a JSON array of Channel; because the list was
            // cleared first, the returned channels replace the old ones.
            val returnValue = extras!!.getString("result")
            val type = object : TypeToken<ArrayList<Channel>>() {
            }.type
            val listDevice = Gson().fromJson<ArrayList<Channel>>(
                returnValue, type
            )
            for (channel in listDevice) {
                // Every returned channel starts with status "off", whatever status it carried.
                channel.status = "off"
            }
            listChannels.addAll(listDevice)
            chanelAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Menu
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        MenuInflater(this).inflate(R.menu.add_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId){
            android.R.id.home -> {
                finish()
            }
            R.id.btnSave-> {
                // Delete then insert: the scene gets a new id from insert, and each SceneStatus
                // below links to that id, not the old one.
                sceneViewModel.repository.delete(curScene)
                // Example: with rooms A and B, position 2 gives roomIds[2], the id of B, and
                // position 0 gives null.
                val locationId = roomIds[spnLocation.selectedItemPosition]
                val sceneName = edtDeviceName.text.toString().trim()
                val sceneShow = swShow.isChecked

                curScene = Scene(sceneName, locationId, sceneShow, "Scene", "idle")
                val id = sceneViewModel.insert(curScene).toInt()

                for (channel in listChannels) {
                    val channelId = channel.id
                    val status = channel.status
                    val sceneStatus = SceneStatus(id, channelId, status)
                    channelViewModel.insert(sceneStatus)
                }

                val autoBackupManager = DatabaseUtil(this)
                // The backup runs after all rows are inserted and before the screen closes.
                autoBackupManager.autoBackup()
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * lấy về danh sách các kênh
         */
        @JvmStatic
        fun getListChannels(activity: ScriptDetailActivity): ArrayList<Channel>? {
            // Returns the field itself, not a copy, so a caller's changes are what the save step
            // stores.
            return activity.listChannels
        }

        /**
         * lấy về view model của kịch bản
         */
        @JvmStatic
        fun getSceneViewModel(activity: ScriptDetailActivity): SceneModel {
            return activity.sceneViewModel
        }
    }
}

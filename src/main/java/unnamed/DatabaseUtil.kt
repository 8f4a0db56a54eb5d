/*
 * Pulls device and scene lists from the API as JSON and rebuilds the local room, device, channel
 * and scene rows from them through activity-scoped view models. It also uploads the database file,
 * a devices JSON and a scenes JSON as backups. Each import first empties its table, and empties it
 * again if anything in the run throws. Devices must be imported before scenes, because a scene
 * item is kept only when its channel row already exists. The enums and object at the end are
 * callbacks that ignore the upload result.
 */
package unnamed

import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.dalsaro.smarthome.data.JavisDatabase
import com.dalsaro.smarthome.data.entity.Channel
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.data.entity.Room
import com.dalsaro.smarthome.data.entity.Scene
import com.dalsaro.smarthome.data.entity.SceneStatus
import com.dalsaro.smarthome.model.vo.SceneView
import com.dalsaro.smarthome.model.vo.ShareChannelView
import com.dalsaro.smarthome.model.vo.ShareDeviceView
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray

class DatabaseUtil(activity: FragmentActivity) {
    val sessionManager = ActivityInitializer(activity)
    /**
     * The file path is fixed when the object is built, while the view-model delegates below are
     * resolved lazily on first use, so they need the activity that was passed in.
     */
    val databasePath: String = activity.getDatabasePath("javis_database").path
    private val roomModel: RoomModel by activity.viewModels()
    val deviceModel: DeviceModel by activity.viewModels()
    private val channelModel: ChannelModel by activity.viewModels()
    private val sceneModel: SceneModel by activity.viewModels()
    private val sceneChannelModel: SceneChannelModel by activity.viewModels()


    suspend fun importDeviceJson() {
        try {
            // A missing login makes the !! throw, and the catch below then empties the devices
            // table.
            val response = apiService().getDevices(sessionManager.getLogin()!!.token).byteStream()
            val reader = BufferedReader(InputStreamReader(response))
            val sb = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                sb.append(line).append('\n')
            }
            val jsonStr = sb.toString()
            val jsonArray = JSONArray(jsonStr)
            // The table is emptied before the loop, so findDeviceByNetId can only find a row that
            // an earlier element of this same array inserted. A repeated netid therefore updates
            // that row instead of adding a second one.
            deviceModel.repository.deleteAllDevices()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val item = Gson().fromJson(jsonObject.toString(), ShareDeviceView::class.java)
                val exist = deviceModel.findDeviceByNetId(item.netid)
                var roomId: Int? = null
                // Only the first room name is used. A name with no stored room gets a new Room,
                // and the id returned by insertRoom is narrowed to Int.
                if (item.rooms.size > 0) {
                    val roomName = item.rooms[0]
                    roomId = (roomModel.findRoomByName(roomName)?.id
                        ?: roomModel.insertRoom(Room(roomName, ""))).toInt()
                }
                val deviceId = if (exist != null) {
                    exist.keyDevice = item.key
                    exist.token = item.token
                    exist.model = item.model
                    exist.name = item.name
                    exist.type = item.type
                    exist.model = item.model
                    exist.roomId = roomId
                    deviceModel.updateDevice(exist)
                    exist.id
                } else {
                    // A new device starts with status "ready". Its last flag is true only when the
                    // type is exactly "Wi-Fi Camera".
                    deviceModel.insertDevice(
                        Device(
                            item.name,
                            item.netid,
                            item.key,
                            item.token,
                            roomId,
                            item.type,
                            "ready",
                            item.model ?: "",
                            // MAC address: the numeric net id as hex, split into colon-separated pairs
                            try {
                                // The digits are paired from the left, so "65535" gives "ffff" and
                                // then "ff:ff", and "256" gives "100" and then "10:0". A netid
                                // that is not a decimal long throws, and the MAC becomes an empty
                                // string.
                                val hex = java.lang.Long.toHexString(java.lang.Long.parseLong(item.netid)).toLowerCase()
                                hex.foldIndexed(StringBuilder()) { index, acc, c ->
                                    acc.append(c)
                                    if (index % 2 == 1 && index < hex.length - 1) {
                                        acc.append(":")
                                    }
                                    acc
                                }.toString()
                            } catch (e: Exception) {
                                ""
                            },
                            "",
                            item.type == "Wi-Fi Camera"
                        )
                    ).toInt()
                }
                // Channels are attached to the id of either the updated or the newly inserted
                // device.
                saveChannels(item, deviceId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The cleanup runs whatever step failed, so a failed import leaves no devices rather
            // than a partial list.
            deviceModel.repository.deleteAllDevices()
        }
    }

    suspend fun importSceneJson() {
        try {
            val jsonStr = apiService().getScenes(sessionManager.getLogin()!!.token).byteStream()
                .bufferedReader()
                .readText()
            val jsonArray = JSONArray(jsonStr)
            // Scenes are never matched to old rows. Every array element inserts a new scene with
            // status "idle".
            sceneModel.repository.deleteAllScenes()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val item = Gson().fromJson(jsonObject.toString(), SceneView::class.java)
                val roomId =
                    if (item.rooms.isNotEmpty())
                        (roomModel.findRoomByName(item.rooms[0])?.id
                            ?: roomModel.insertRoom(Room(item.rooms[0], ""))).toInt()
                    else
                        null
                val id = sceneModel.insertScene(Scene(item.name, roomId, true, item.type, "idle")).toInt()
                for (scene in item.items) {
                    // Items whose netid and channel id match no stored channel are skipped, so the
                    // scene keeps only the states it can apply.
                    val channel = channelModel.findChannelByNetId(scene.netid, scene.id) ?: continue
                    sceneChannelModel.insert(SceneStatus(id, channel.id, scene.state))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            sceneModel.repository.deleteAllScenes()
        }
    }

    /**
     * Returns at once. The uploads run on GlobalScope with the IO dispatcher, and f is called on
     * that thread: true after both uploads succeed, false if either throws. If the outer try fails
     * before the launch, f is never called.
     */
    fun backup(name: String, f: (state: Boolean) -> Unit = {}) {
        try {
            JavisDatabase.commitDatabase()
            val databaseFile = File(databasePath)
            // The device rows are read on the calling thread before the coroutine starts, so the
            // devices JSON reflects the state at call time.
            val devices = deviceModel.getAllDevices()
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // The name "autobackup" goes to the auto-backup endpoint. Any other name is
                    // uploaded under the path "android/<name>".
                    if (name == "autobackup") {
                        apiService().uploadAutoBackup(
                            sessionManager.getLogin()!!.token,
                            RequestBody.create(MediaType.parse("application/octet"), databaseFile)
                        )
                    } else {
                        apiService().uploadBackup(
                            sessionManager.getLogin()!!.token,
                            RequestBody.create(MediaType.parse("application/octet"), databaseFile),
                            "android/$name"
                        )
                    }
                    apiService().uploadDevices(
                        sessionManager.getLogin()!!.token,
                        RequestBody.create(MediaType.parse("application/octet"), devicesToJson(devices))
                    )
                    f(true)
                } catch (e: Exception) {
                    f(false)
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This and the next three functions are aliases that pass their arguments unchanged to backup.
     */
    fun execute(name: String, f: (state: Boolean) -> Unit) = backup(name, f)

    fun start(name: String, f: (state: Boolean) -> Unit) = backup(name, f)

    fun schedule(name: String, f: (state: Boolean) -> Unit) = backup(name, f)

    fun saveBackup(name: String, f: (state: Boolean) -> Unit) = backup(name, f)

    /** After a scene changes: its JSON for the restore, then the database. */
    fun autoBackup() {
        // Both uploads are launched without waiting, so the scenes JSON and the database upload
        // may finish in either order.
        createBackup()
        backup("autobackup")
    }

    /** The scenes JSON that importSceneJson reads back on restore. */
    fun createBackup() = backupScene()

    fun backupScene() {
        // No dispatcher is given, so this runs on Dispatchers.Default, and buildSceneBackupJson
        // reads the tables inside the coroutine. Failures are only printed.
        GlobalScope.launch {
            try {
                apiService().uploadScenes(
                    sessionManager.getLogin()!!.token,
                    RequestBody.create(MediaType.parse("application/octet"), buildSceneBackupJson())
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * An SQLite file begins with the text "SQLite format 3" followed by a NUL byte, so the first
     * decoded line contains that text. An empty stream gives a null line, whose NPE is caught and
     * returns false.
     */
    fun isSqliteDatabase(inputStream: InputStream): Boolean {
        // The BufferedReader reads ahead and the stream is not rewound, so copying afterwards
        // needs a new stream.
        val reader = BufferedReader(InputStreamReader(inputStream))
        return try {
            val firstLine = reader.readLine()
            firstLine.contains("SQLite format 3")
        } catch (e: Exception) {
            false
        }
    }

    fun copyStreamToFile(inputStream: InputStream, destinationPath: String) {
        // Closes the input stream when done, and creates or truncates the destination file.
        inputStream.use { input ->
            val outFile = File(destinationPath)
            FileOutputStream(outFile).use { output ->
                input.copyTo(output)
            }
        }
    }

    /**
     * Builds the same ShareDeviceView shape that importDeviceJson parses, so this upload can be
     * read back by a device import.
     */
    fun devicesToJson(list: List<Device>): String {
        val resp = list.map {
            ShareDeviceView(
                name = it.name,
                netid = it.netid,
                key = it.keyDevice,
                token = it.token,
                rooms = ArrayList(),
                type = it.type,
                model = it.model,
                devices = ArrayList(),
            ).apply {
                // At most one room name is written, and only if the stored roomId still matches a
                // room.
                if (it.roomId != null) roomModel.findRoomById(it.roomId!!)?.let { this.rooms.add(it.name) }
                channelModel.findChannelsByDeviceId(it.id).forEach {
                    val channelView = ShareChannelView(
                        name = it.name,
                        rooms = ArrayList(),
                        type = it.type,
                        id = it.chanelId
                    )
                    if (it.roomId != null) roomModel.findRoomById(it.roomId!!)?.let { channelView.rooms.add(it.name) }
                    devices.add(channelView)
                }
            }
        }
        return Gson().toJson(resp)
    }

    private fun buildSceneBackupJson(): String {
        val resp = sceneModel.repository.findAll().map {
            val items = sceneChannelModel.repository.findBySceneId(it.id)
            items.forEach {
                // States are lowercased on these loaded objects before serializing, so the JSON
                // always carries lowercase states.
                it.state = it.state.toLowerCase()
            }
            val rooms = ArrayList<String>()
            if (it.roomId != null) roomModel.findRoomById(it.roomId!!)?.let { rooms.add(it.name) }
            // The scene id is sent as a string. importSceneJson ignores it and creates a fresh id
            // on restore.
            SceneView(items, rooms, it.name, it.type, it.id.toString())
        }
        return Gson().toJson(resp)
    }

    private fun saveChannels(item: ShareDeviceView, id: Int) {
        val list = item.devices
        for (device in list) {
            // Channels whose id ChannelTypes does not accept as controllable are never stored.
            if (!ChannelTypes.isControllableEntity(device.id)) continue
            val channelRoomId: Int? = if (device.rooms.size > 0) {
                val roomName = device.rooms[0]
                (roomModel.findRoomByName(roomName)?.id
                    ?: roomModel.insertRoom(Room(roomName, ""))).toInt()
            } else null
            // A channel is matched by its device id together with its channel id. A match is
            // updated in place, and a new channel starts "off" and visible.
            val exist = channelModel.findChannel(id, device.id)
            if (exist != null) {
                exist.name = device.name
                exist.type = device.type
                exist.roomId = channelRoomId
                channelModel.updateChannel(exist)
            } else {
                channelModel.insertChannel(
                    Channel(
                        deviceId = id,
                        name = device.name,
                        roomId = channelRoomId,
                        status = "off",
                        chanelId = device.id,
                        type = device.type,
                        show = true,
                        attributes = null
                    )
                )
            }
        }
    }

}

/** What the callers pass for a backup's result, which none of them reads. */
enum class BackupType : (Boolean) -> Unit {
    ALL, DEFAULT;

    override fun invoke(uploaded: Boolean) {}
}

/**
 * Its two constants, like BackupType's, discard the result they receive.
 */
enum class BackupCallback : (Boolean) -> Unit {
    DEFAULT, INSTANCE;

    override fun invoke(uploaded: Boolean) {}
}

/**
 * These aliases give the same no-op enums other names for call sites.
 */
typealias BackupConfig = BackupType
typealias AutoBackupOption = BackupType
typealias AutoBackupCallback = BackupCallback

/**
 * autoBackup refers to this same object, so passing it also ignores the upload result.
 */
object BackupCallbacks : (Boolean) -> Unit {
    val autoBackup: (Boolean) -> Unit = this

    override fun invoke(uploaded: Boolean) {}
}

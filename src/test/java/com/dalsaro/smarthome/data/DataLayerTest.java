/*
 * Exercises the app's Room database through the same view-model and repository objects the screens
 * use, running under Robolectric. setUp takes the Robolectric application, and closeDatabase
 * destroys the JavisDatabase singleton after each test so the next test's models open the database
 * again. Synchronous lookups are asserted directly. LiveData queries go through await, which
 * observes the data, idles the main looper and polls until a predicate holds or ten seconds pass.
 * The last two tests write raw SQLite files under the name javis_database to check JavisDatabase's
 * integrity check and its upgrade of a version-1 file.
 */
package com.dalsaro.smarthome.data;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.dalsaro.smarthome.data.entity.ACSaved;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.data.entity.Room;
import com.dalsaro.smarthome.data.entity.Scene;
import com.dalsaro.smarthome.data.entity.SceneStatus;
import com.dalsaro.smarthome.vo.DeviceIcon;
import com.dalsaro.smarthome.vo.DeviceScript;
import com.dalsaro.smarthome.vo.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import unnamed.ChannelModel;
import unnamed.ChannelViewModel;
import unnamed.DeviceModel;
import unnamed.RoomModel;
import unnamed.SavedViewModel;
import unnamed.SceneChannelModel;
import unnamed.SceneModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The database as the screens reach it: through the view models and the repositories. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * The Robolectric application, set before each test; every model and repository here is built
     * from it, and database paths resolve against it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void closeDatabase() {
        // Drops the JavisDatabase singleton so the next test does not reuse this test's open
        // instance; the integrity test also calls it mid-test before writing the file raw.
        JavisDatabase.destroyInstance();
    }

    /** Observes as a screen does until a value passes, letting Room's threads and the main looper run. */
    private static <T> T await(LiveData<T> data, Predicate<T> until) throws InterruptedException {
        // A one-element array lets the lambda observer store the latest emission, since a lambda
        // can only capture effectively final locals.
        Object[] last = new Object[1];
        Observer<T> observer = value -> last[0] = value;
        // observeForever makes the LiveData active without a lifecycle owner, which is what starts
        // Room's query on its background executor.
        data.observeForever(observer);
        try {
            // Polls every 10 ms for up to 10 000 ms of wall-clock time; Room computes on its own
            // threads, so real sleeping is needed between looper runs.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                // Room posts its results to the main thread, and those posts reach the observer
                // only when the main looper is run here.
                shadowOf(Looper.getMainLooper()).idle();
                @SuppressWarnings("unchecked") T value = (T) last[0];
                // Null emissions are skipped, so a query that first yields null keeps being waited
                // on instead of reaching the predicate.
                if (value != null && until.test(value)) {
                    return value;
                }
            }
            // fail throws, so the return below only satisfies Java's rule that every path returns
            // a value.
            fail("LiveData never reached the value; last: " + last[0]);
            return null;
        } finally {
            // The observer is removed on success and on failure alike, so no observer keeps a
            // query active into later awaits.
            data.removeObserver(observer);
        }
    }

    /**
     * Builds a Device from a name, netid and type, deriving the key from the netid: netid 1001
     * gives key-1001, which the device-state assertion relies on.
     */
    private Device device(String name, String netid, String type) {
        return new Device(name, netid, "key-" + netid, null, null, type, "ready", "m1", "", "1.0", true, null, null);
    }

    @Test
    public void roomsAreAddedFoundRenamedAndDeleted() throws Exception {
        RoomModel rooms = new RoomModel(app);
        // insert returns the new row id as a long; it is narrowed to int to compare with the
        // entity's int id.
        int kitchen = (int) rooms.insert(new Room("Kitchen", ""));
        // The second room goes in through insertRoom; the test learns it landed only by awaiting
        // roomList until it holds two rooms.
        rooms.insertRoom(new Room("Hall", ""));
        await(rooms.roomList, list -> list.size() == 2);

        Room room = rooms.findRoomByName("Kitchen");
        assertEquals(kitchen, room.getId());
        room.setName("Cuisine");
        // The rename goes through the repository, then a re-read by id must show it; after
        // deleteById, getRoom yields null and getRooms lists only Hall.
        rooms.repository.update(room);
        assertEquals("Cuisine", rooms.getRoomById(kitchen).getName());
        rooms.repository.deleteById(kitchen);
        assertNull(rooms.getRoom(kitchen));
        assertEquals(Arrays.asList("Hall"), rooms.getRooms().stream().map(Room::getName).collect(Collectors.toList()));
    }

    @Test
    public void devicesAreFoundByNetidAndListedForStatesSharesAndHubs() {
        DeviceModel devices = new DeviceModel(app);
        // Both insertDevice and insert are used; the id from the first is the one findByNetid must
        // return.
        int plug = (int) devices.insertDevice(device("Plug", "1001", "Generic Wi-Fi Device"));
        devices.insert(device("Hub", "2002", "Home Assistant"));

        Device found = devices.findByNetid("1001");
        assertEquals(plug, found.getId());
        found.setToken("t1");
        devices.updateDevice(found);
        assertEquals("t1", devices.getDeviceById(plug).getToken());
        // findByNetId, with a capital I, is a different method from findByNetid; an unknown netid
        // gives null rather than throwing.
        assertNull(devices.findByNetId("9999"));

        assertEquals(2, devices.getAllDevices().size());
        // The first device-state row is the Plug, inserted first, whose key was derived as
        // key-1001.
        assertEquals("key-1001", devices.repository.getAllDeviceState().get(0).getKeyDevice());
        assertEquals("Plug", devices.repository.getAllShareDevices().get(0).getName());
        // findZigbee returns only the device typed Home Assistant, not the Generic Wi-Fi Device.
        assertEquals(Arrays.asList("Hub"), devices.repository.findZigbee().stream().map(Device::getName).collect(Collectors.toList()));
    }

    @Test
    public void channelStatesArriveByEntityIdAndScreensSeeThem() throws Exception {
        // A room is created first so the Lamp's room id points at a real row and findAllByType can
        // report its room name.
        int roomId = (int) new RoomModel(app).insert(new Room("Kitchen", ""));
        DeviceModel devices = new DeviceModel(app);
        int plug = (int) devices.insert(device("Plug", "1001", "Generic Wi-Fi Device"));
        ChannelModel channels = new ChannelModel(app);
        channels.insert(new Channel("Lamp", roomId, "Light", "switch.1", plug, "off", true, "{\"state\":\"off\"}", null, null));
        // The Fan has no room and no attributes, yet it still counts among the device's channels.
        channels.insert(new Channel("Fan", null, "Fan", "switch.2", plug, "off", true, null, null, null));

        Channel lamp = channels.getChannel(plug, "switch.1");
        // Looking up by the device's netid and the entity id resolves the same row as looking up
        // by device row id.
        assertEquals(lamp, channels.findChannel("1001", "switch.1"));
        assertEquals(2, channels.getChannelsByDevice(plug).size());
        // getHa_id on the first channel row carries its parent device's netid, 1001.
        assertEquals("1001", channels.repository.findAll().get(0).getHa_id());
        // Switch is a joined row: the Lamp, typed Light, matches the type list and carries its
        // room's name.
        Switch lampSwitch = channels.repository.findAllByType(Arrays.asList("Light", "TV")).get(0);
        assertEquals("Kitchen", lampSwitch.getRoomName());
        // Both channels match by their parent device's type, even though only the Lamp has a room.
        assertEquals(2, channels.repository.findAllByParentType("Generic Wi-Fi Device").size());

        // a pushed state with its attributes, then one without: the attributes stay
        ChannelViewModel states = new ChannelViewModel(app);
        // The Lamp's LiveData is taken before the updates, and each await keys on the status so
        // the read happens after that write landed.
        LiveData<Channel> shown = channels.getChannelById(lamp.getId());
        states.updateState(plug, "switch.1", "on", "{\"state\":\"on\"}");
        assertEquals("{\"state\":\"on\"}", await(shown, c -> c.getStatus().equals("on")).getAttributes());
        // A null attributes argument leaves the stored attributes in place instead of clearing
        // them.
        states.updateChannelStatus(plug, "switch.1", "off", null);
        assertEquals("{\"state\":\"on\"}", await(shown, c -> c.getStatus().equals("off")).getAttributes());
    }

    @Test
    public void climatePresetsGoWithTheirChannel() throws Exception {
        int plug = (int) new DeviceModel(app).insert(device("AC", "3003", "Home Assistant"));
        ChannelModel channels = new ChannelModel(app);
        channels.insert(new Channel("AC", null, "Air Conditioner", "climate.ac", plug, "cool", true, null, null, null));
        Channel ac = channels.getChannel(plug, "climate.ac");
        SavedViewModel saved = new SavedViewModel(app);
        // The preset refers to the climate channel by row id; deleting the channel below must
        // empty this list.
        saved.repository.insert(new ACSaved(1, 24f, "cool", "auto", ac.getId()));
        LiveData<List<ACSaved>> presets = saved.repository.findByChannelId(ac.getId());
        // Seeing the one preset first proves that the later empty list is a removal, not a query
        // that had not run yet.
        await(presets, list -> list.size() == 1);

        channels.repository.delete(ac);
        await(presets, List::isEmpty);
    }

    @Test
    public void scenesKeepTheirChannelsStates() throws Exception {
        int hub = (int) new DeviceModel(app).insert(device("Hub", "2002", "Home Assistant"));
        ChannelModel channels = new ChannelModel(app);
        channels.insert(new Channel("Lamp", null, "Light", "light.lamp", hub, "off", true, null, null, null));
        Channel lamp = channels.getChannel(hub, "light.lamp");

        SceneModel scenes = new SceneModel(app);
        int evening = (int) scenes.insertScene(new Scene("Evening", null, true, "Scene", "idle", null, null));
        SceneChannelModel sceneChannels = new SceneChannelModel(app);
        // A SceneStatus ties the scene to the Lamp's row id, with the status the scene should set.
        sceneChannels.insert(new SceneStatus(evening, lamp.getId(), "on"));

        // The same link is read three ways: the stored status, the parent device's netid through
        // the DAO directly, and findBySceneId, whose getId is the entity id, not the row id.
        assertEquals("on", sceneChannels.repository.findAllChannelBySceneId(evening).get(0).getStatus());
        assertEquals("2002", sceneChannels.channelSceneDao.findAllChannelSceneBySceneId(evening).get(0).getNetid());
        assertEquals("light.lamp", sceneChannels.repository.findBySceneId(evening).get(0).getId());

        // Scene edits go through sceneDao directly, and the repository's LiveData must then show
        // the new status.
        Scene scene = scenes.sceneDao.findById(evening);
        scene.setStatus("active");
        scenes.sceneDao.update(scene);
        await(scenes.repository.findSceneById(evening), s -> s.getStatus().equals("active"));
        scenes.repository.delete(scene);
        // liveData is the full scene list, which is empty once the only scene is deleted.
        await(scenes.liveData, List::isEmpty);
    }

    @Test
    public void homeAndRoomIconsFollowTheSavedOrder() throws Exception {
        int roomId = (int) new RoomModel(app).insert(new Room("Kitchen", ""));
        DeviceModel devices = new DeviceModel(app);
        // The camera is put in the room directly, with roomId where the device helper passes null.
        int camera = (int) devices.insert(new Device("Cam", "4004", "k", null, roomId, "Wi-Fi Camera", "ready", "c", "", "1", true, null, null));
        ChannelModel channels = new ChannelModel(app);
        // false in the show position hides the Lamp from the home page while it still lists in its
        // room.
        channels.insert(new Channel("Lamp", roomId, "Light", "switch.1", camera, "off", false, null, null, null));
        int lamp = channels.getChannel(camera, "switch.1").getId();
        SceneModel scenes = new SceneModel(app);
        int scene = (int) scenes.insert(new Scene("Night", roomId, true, "Scene", "idle", null, null));

        // as SortIconActivity saves it: a room's order, and the home's order (room id 0)
        scenes.repository.updatePriority(roomId, scene, 0);
        channels.repository.updatePriority(roomId, lamp, 1);
        devices.repository.updatePriority(roomId, camera, 2);
        // The home order puts the camera first and the scene second, the reverse of the room
        // order, so the two lists prove the orders are kept apart.
        scenes.repository.updatePriority(0, scene, 1);
        devices.repository.updatePriority(0, camera, 0);

        ChannelViewModel icons = new ChannelViewModel(app);
        // Scenes, channels and devices of the room come back merged and sorted by the priorities
        // just saved: Night 0, Lamp 1, Cam 2.
        List<DeviceIcon> inRoom = icons.deviceScriptRepository.findAllDeviceScriptByRoomId(roomId);
        assertEquals(Arrays.asList("Night", "Lamp", "Cam"), inRoom.stream().map(DeviceIcon::getName).collect(Collectors.toList()));
        // A channel's icon carries its parent device's id; here the Lamp's parent is the camera
        // row.
        assertEquals(camera, (int) inRoom.get(1).getParentId());
        // the hidden lamp is not on the home page
        List<DeviceIcon> inHome = icons.deviceScriptRepository.findAllDeviceScriptInHome();
        assertEquals(Arrays.asList("Cam", "Night"), inHome.stream().map(DeviceIcon::getName).collect(Collectors.toList()));

        LiveData<List<DeviceScript>> tiles = icons.deviceScriptRepository.findAllByRoomId(roomId);
        // DeviceScript rows carry the room's name; the wait is for the scene, the lamp and the
        // camera.
        assertEquals("Kitchen", await(tiles, list -> list.size() == 3).get(0).getRoomName());
        Channel moved = channels.findChannel(lamp);
        // Clearing the lamp's room id must drop it from the room's tiles, leaving two.
        moved.setRoomId(null);
        channels.updateChannel(moved);
        await(tiles, list -> list.size() == 2);
    }

    @Test
    public void aFileThatFailsTheIntegrityCheckIsNotValid() {
        // The app's own database passes first; the instance is then destroyed so the file can be
        // rewritten outside Room.
        assertTrue(JavisDatabase.Companion.checkValidDatabase(app));
        JavisDatabase.destroyInstance();
        // Opens the very file the app uses, by its name, with plain SQLite.
        SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("javis_database"), null);
        file.execSQL("CREATE TABLE t (a INTEGER, b INTEGER)");
        file.execSQL("INSERT INTO t VALUES (1, 2)");
        file.execSQL("CREATE INDEX t_a ON t (a)");
        // the index now claims a column that its entries were not built from
        file.execSQL("PRAGMA writable_schema = ON");
        // With writable_schema on, sqlite_master can be edited; the index entries stay built from
        // column a while the schema now names b, and an integrity check reports that mismatch.
        file.execSQL("UPDATE sqlite_master SET sql = 'CREATE INDEX t_a ON t (b)' WHERE name = 't_a'");
        file.close();
        assertFalse(JavisDatabase.Companion.checkValidDatabase(app));
    }

    @Test
    public void aVersion1FileOpensAtVersion4() throws Exception {
        File file = app.getDatabasePath("javis_database");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version-1 tables: device has no token column, channel has no priority column, and
        // there is no table for AC presets.
        old.execSQL("CREATE TABLE room (name TEXT NOT NULL, wallpaper TEXT NOT NULL, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        old.execSQL("CREATE TABLE device (name TEXT NOT NULL, netid TEXT NOT NULL, key_device TEXT NOT NULL, room_id INTEGER, type TEXT NOT NULL, status TEXT NOT NULL, model TEXT NOT NULL, mac TEXT NOT NULL, version TEXT NOT NULL, show INTEGER NOT NULL, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        old.execSQL("CREATE TABLE channel (name TEXT NOT NULL, room_id INTEGER, type TEXT NOT NULL, chanel_id TEXT NOT NULL, device_id INTEGER NOT NULL, status TEXT NOT NULL, show INTEGER NOT NULL, attributes TEXT, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        old.execSQL("CREATE TABLE scene (name TEXT NOT NULL, room_id INTEGER, show INTEGER NOT NULL, type TEXT NOT NULL, status TEXT NOT NULL, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        old.execSQL("CREATE TABLE scene_status (scene_id INTEGER NOT NULL, channel_id INTEGER NOT NULL, channel_status TEXT NOT NULL, PRIMARY KEY(scene_id, channel_id))");
        // the identity of the schema that wrote the file
        old.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        old.execSQL("INSERT INTO room_master_table VALUES (42, 'version-1')");
        // Rows with fixed ids, device 7 and channel 3, so the test can check that they keep those
        // ids through the upgrade.
        old.execSQL("INSERT INTO device VALUES ('Plug', '1001', 'k', NULL, 'Generic Wi-Fi Device', 'ready', 'm', '', '1', 1, 7)");
        old.execSQL("INSERT INTO channel VALUES ('Lamp', NULL, 'Light', 'switch.1', 7, 'on', 1, NULL, 3)");
        // user_version 1 is what makes the next open run the upgrade path up to the current
        // schema.
        old.setVersion(1);
        old.close();

        // The first model to open the database upgrades the file; the kept device reads a null
        // token, a column the old table lacked.
        Device plug = new DeviceModel(app).findByNetid("1001");
        assertEquals(7, plug.getId());
        assertNull(plug.getToken());
        ChannelModel channels = new ChannelModel(app);
        assertNull(channels.findChannel(3).getPriority());
        SavedViewModel saved = new SavedViewModel(app);
        // Inserting a preset for channel 3 needs the preset table, which the old file did not
        // have, so the upgrade must have created it.
        saved.repository.insert(new ACSaved(2, 22f, "heat", "low", 3));
        assertEquals(22f, saved.repository.findById(2).getTemperature(), 0f);
        // The upgraded file must also pass the integrity check.
        assertTrue(JavisDatabase.Companion.checkValidDatabase(app));
    }
}

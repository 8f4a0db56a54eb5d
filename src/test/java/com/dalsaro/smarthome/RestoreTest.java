/*
 * Checks that signing in fills the local database with the account's devices, rooms and scenes,
 * then that a room added later survives signing out and back in. The first half polls the database
 * through awaitDevices and awaitScenes, because the import may finish after the home opens. It
 * then counts the channel tiles and adds a Kitchen room through the menu. After signing out and
 * back in, it expects Kitchen to be present and the tile count unchanged, so the second sign-in
 * must neither lose the new room nor add channels.
 */
package com.dalsaro.smarthome;

import com.dalsaro.smarthome.activity.LoginActivity;
import com.dalsaro.smarthome.activity.MainActivity;
import com.dalsaro.smarthome.activity.RoomsActivity;
import com.dalsaro.smarthome.data.JavisDatabase;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.data.entity.Room;
import com.dalsaro.smarthome.data.entity.Scene;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** After signing in, the account's data comes back from the cloud (DESIGN job 2). */
public class RestoreTest extends CloudTestBase {
    /**
     * This is the exact set of netids expected for the signed-in account; awaitDevices stops as
     * soon as the database holds this set.
     */
    private static final Set<String> ANNS_DEVICES = new HashSet<>(Arrays.asList("1193046", "1193047", "1193048", "3000001"));

    @Test
    public void signInImportsTheCloudsDevicesAndScenes() {
        signIn();
        JavisDatabase db = JavisDatabase.getInstance(phone.top());
        assertEquals(ANNS_DEVICES, awaitDevices(db));
        assertTrue(rooms(db).containsAll(Arrays.asList("Living room", "Bedroom", "Garage")));
        assertEquals("Good night", awaitScenes(db).get(0).getName());
        // Counted once the scenes are in, this is the baseline the second sign-in must match.
        int tiles = onDisk(() -> db.channelDao().findAllChannelsDeviceScript()).size();

        // a new room uploads the auto backup, which the next sign-in restores before the import
        phone.click("btnMenu");
        phone.click("Rooms");
        phone.menu("btnAdd");
        phone.type("edtRoomName", "Kitchen");
        phone.click("btnDefault");
        phone.menu("btnSave");
        assertTrue(waitForScreen(RoomsActivity.class, 5000));
        // Two seconds of settling gives the work started by saving the room time to run before
        // signing out.
        phone.settle(2000);
        phone.back();
        phone.click("Account");
        phone.click("btnSignOut");
        assertTrue(waitForScreen(LoginActivity.class, 10000));
        phone.type("edtEmail", EMAIL);
        phone.type("edtPassword", PASSWORD);
        phone.click("btnSignIn");
        assertTrue(waitForScreen(MainActivity.class, 15000));
        JavisDatabase restored = JavisDatabase.getInstance(phone.top());
        assertTrue(rooms(restored).contains("Kitchen"));
        assertEquals(tiles, onDisk(() -> restored.channelDao().findAllChannelsDeviceScript()).size());
    }

    /** The devices' netids once the import, which may go on after the home opens, has brought Ann's. */
    private Set<String> awaitDevices(JavisDatabase db) {
        Set<String> netids = new HashSet<>();
        // Polls at most 100 times, 100 ms apart (about ten seconds), and stops early once the set
        // matches. On timeout it returns the last read, so the assertEquals shows the difference.
        for (int i = 0; i < 100 && !netids.equals(ANNS_DEVICES); i++) {
            phone.settle(100);
            netids = onDisk(() -> db.deviceDao().findAll()).stream().map(Device::getNetid).collect(Collectors.toSet());
        }
        return netids;
    }

    /** The scenes once the import, which ends with them, has brought them. */
    private List<Scene> awaitScenes(JavisDatabase db) {
        List<Scene> scenes = new ArrayList<>();
        // Stops at the first non-empty read, polling up to 100 times 100 ms apart. If none arrive,
        // an empty list is returned, and get(0) in the test then throws.
        for (int i = 0; i < 100 && scenes.isEmpty(); i++) {
            phone.settle(100);
            scenes = onDisk(() -> db.sceneDao().findAll());
        }
        phone.settle(300);
        return scenes;
    }

    private static Set<String> rooms(JavisDatabase db) {
        // Room names are collected as a set, so duplicates collapse and order doesn't matter.
        return onDisk(() -> db.roomDao().findAll()).stream().map(Room::getName).collect(Collectors.toSet());
    }
}

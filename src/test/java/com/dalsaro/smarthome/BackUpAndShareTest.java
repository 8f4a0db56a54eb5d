/*
 * Covers backups and device sharing through the menu, resetting the view-model factory before each
 * test so view models are built on that test's application. The backup test records the sorted
 * room and device names, backs up, changes the database directly, restores, and requires the names
 * to match what was recorded. The sharing test sends devices from the base account to a second
 * account, then signs in as that account to receive them.
 */
package com.dalsaro.smarthome;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.smarthome.activity.BackUpActivity;
import com.dalsaro.smarthome.activity.LoginActivity;
import com.dalsaro.smarthome.activity.MainActivity;
import com.dalsaro.smarthome.activity.ShareDevicesActivity;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.data.entity.Room;
import com.dalsaro.smarthome.standin.CloudStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.DeviceModel;
import unnamed.RoomModel;
import unnamed.SceneModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Backups and sharing (DESIGN jobs 47 and 48), reached through the menu. */
public class BackUpAndShareTest extends CloudTestBase {
    /** Each test has its own application, but the view-model factory keeps the first in a static field. */
    @Before
    public void freshApplication() throws ReflectiveOperationException {
        // The receiver is null because the field is static, and clearing it makes the factory's
        // next getInstance create a fresh instance.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    @Test
    public void backUpRestoreAndDelete() {
        signIn();
        waitForTheCloudData();
        // The names come back sorted, so the comparison after the restore ignores database order.
        List<String> rooms = roomNames();
        List<String> devices = deviceNames();
        assertFalse(devices.isEmpty());
        open("Backups", BackUpActivity.class);
        phone.click("btnBackUp");
        // The first tap has no name typed and must be answered with the prompt for one.
        answerDialog(R.string.input_backup_name, "OK");
        phone.type("edtBackUpName", "Before the kitchen");
        phone.click("btnBackUp");
        answerDialog(R.string.backup_successfully, "OK");
        assertTrue(phone.screen(), phone.waitForText("Before the kitchen", 5000));

        Application app = RuntimeEnvironment.getApplication();
        // The database is changed directly, adding a room and removing every device, so the
        // restore has something to undo.
        new RoomModel(app).insert(new Room("Kitchen", ""));
        new DeviceModel(app).repository.deleteAllDevices();
        assertTrue(roomNames().contains("Kitchen") && deviceNames().isEmpty());

        phone.type("edtBackUpName", "");
        phone.click("Before the kitchen");
        phone.click("Restore");
        answerDialog(R.string.are_you_want_to_restore, "Yes");
        answerDialog(R.string.restore_successfully, "OK");
        assertTrue(waitForScreen(MainActivity.class, 2000));
        assertTrue(phone.screen(), phone.waitForText("Wall lamp\nLiving room", 5000));
        assertEquals(rooms, roomNames());
        assertEquals(devices, deviceNames());

        open("Backups", BackUpActivity.class);
        assertTrue(phone.waitForText("Before the kitchen", 5000));
        phone.click("Before the kitchen");
        phone.click("Delete");
        answerDialog(R.string.are_you_want_to_delete_this_backup, "Yes");
        // The backup list empties only after the delete completes, so the test waits on the
        // adapter's count.
        waitFor(() -> phone.top().<RecyclerView>findViewById(R.id.rvListBackUp).getAdapter().getItemCount() == 0);
        assertEquals(0, phone.top().<RecyclerView>findViewById(R.id.rvListBackUp).getAdapter().getItemCount());
        phone.back();
        phone.click("Backups");
        // Reopening Backups must show neither the deleted entry nor any dialog within 1.5 seconds.
        assertFalse(phone.waitForText("Before the kitchen", 1500));
        assertFalse(phone.screen(), phone.screen().contains("dialog:"));
    }

    @Test
    public void shareDevicesWithAnotherAccount() {
        CloudStandIn.addAccount("Bob", "bob@example.com", "bob-pass");
        signIn();
        waitForTheCloudData();
        open("Share devices", ShareDevicesActivity.class);
        phone.click("Garage door");
        // The receiver ends up with Bedroom curtain and Living room switch but no Garage door, so
        // the two tapped rows are the ones left out of the share.
        phone.click("HA 3000001");
        phone.type("edtReceiverEmail", "bob@example.com");
        phone.click("btnShare");
        assertEquals("Thông tin thiết bị đã được chia sẻ.", waitForDialog(10000));
        phone.click("OK");

        // Goes back to the home and opens Account from the menu to sign out, so the second account
        // can sign in on the same phone.
        phone.back();
        phone.click("Account");
        phone.click("btnSignOut");
        assertTrue(waitForScreen(LoginActivity.class, 10000));
        signIn("bob@example.com", "bob-pass");
        open("Share devices", ShareDevicesActivity.class);
        // The incoming share is listed under the sender's email address.
        assertTrue(phone.screen(), phone.waitForText("ann@example.com", 5000));
        phone.click("ann@example.com");
        phone.click("Receive");
        assertEquals("Đã nhập thông tin thiết bị được chia sẻ.", waitForDialog(10000));
        // Right after the receive dialog appears, the database must hold exactly these two
        // devices.
        assertEquals(Arrays.asList("Bedroom curtain", "Living room switch"), deviceNames());
        phone.click("OK");
        phone.back();
        phone.back();
        assertTrue(phone.screen(), phone.waitForText("Curtain\nBedroom", 5000));
        assertFalse(phone.screen().contains("Garage door"));
    }

    /** Opens a section from the home's menu, as the user does. */
    private void open(String row, Class<? extends android.app.Activity> screen) {
        phone.click("btnMenu");
        phone.click(row);
        assertTrue(phone.screen(), waitForScreen(screen, 5000));
    }

    /** Waits until the sign-in has brought the cloud's devices and scenes into the database. */
    private void waitForTheCloudData() {
        SceneModel scenes = new SceneModel(RuntimeEnvironment.getApplication());
        // Polls up to 200 times at 100 ms, about 20 seconds, until a scene is stored, and returns
        // without failing if none arrives.
        for (int i = 0; i < 200 && scenes.repository.findAll().isEmpty(); i++) {
            phone.settle(100);
        }
    }

    private static List<String> roomNames() {
        return new RoomModel(RuntimeEnvironment.getApplication()).getRooms().stream().map(Room::getName).sorted().collect(Collectors.toList());
    }

    private static List<String> deviceNames() {
        return new DeviceModel(RuntimeEnvironment.getApplication()).getDevices().stream().map(Device::getName).sorted().collect(Collectors.toList());
    }
}

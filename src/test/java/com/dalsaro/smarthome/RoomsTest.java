/*
 * Exercises the rooms screens through the phone helper after signing in, checking results both on
 * screen and in RoomRepository. openRooms is the shared entry: it signs in, keeps the Application
 * for later repository lookups and waits until Garage is listed. Each test then starts from a
 * loaded RoomsActivity. The tests cover the list's first entry and opening a room, name checks and
 * saving with the default wallpaper, a camera photo that survives the activity being recreated,
 * renaming with a gallery picture and deleting, and reordering icons. Stored wallpapers are
 * compared byte for byte with the picture supplied.
 */
package com.dalsaro.smarthome;

import android.app.Application;
import android.widget.EditText;

import com.dalsaro.smarthome.activity.AddRoomActivity;
import com.dalsaro.smarthome.activity.RoomDetailsActivity;
import com.dalsaro.smarthome.activity.RoomsActivity;
import com.dalsaro.smarthome.activity.SortIconActivity;
import com.dalsaro.smarthome.data.entity.Room;
import com.dalsaro.smarthome.data.repository.RoomRepository;
import com.dalsaro.smarthome.vo.DeviceIcon;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rooms list, adding a room, a room's details and its icons' order (DESIGN jobs 13-15). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomsTest extends CloudTestBase {
    /**
     * Set only by openRooms, so each test must call it before building a RoomRepository.
     */
    private Application app;

    private void openRooms() {
        app = signIn().getApplication();
        phone.click("btnMenu");
        phone.click("Rooms");
        assertTrue(waitForScreen(RoomsActivity.class, 5000));
        // Waiting for Garage makes sure the account's rooms are listed before any test clicks a
        // row.
        assertTrue(phone.screen(), phone.waitForText("Garage", 5000));
    }

    @Test
    public void theListShowsTheHomeAndItsRoomsAndOpensOne() {
        openRooms();
        // Reads the activity's rooms field directly: its first entry must be Home, ahead of the
        // account's rooms.
        assertEquals("Home", ((RoomsActivity) phone.top()).rooms.get(0).getName());
        assertTrue(phone.screen().contains("Living room") && phone.screen().contains("Bedroom"));
        phone.click("Bedroom");
        assertTrue(waitForScreen(RoomDetailsActivity.class, 5000));
        assertEquals("Bedroom", phone.top().getTitle().toString());
        assertEquals("Bedroom", ((EditText) phone.find("edtRoomName")).getText().toString());
    }

    @Test
    public void aRoomIsAddedWithANameAndTheDefaultWallpaper() {
        openRooms();
        phone.menu("btnAdd");
        assertTrue(phone.top() instanceof AddRoomActivity);
        // Saving with no name typed must raise the name-error toast and stay on AddRoomActivity.
        phone.menu("btnSave");
        assertEquals(text(R.string.text_error_name), ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof AddRoomActivity);
        phone.type("edtRoomName", "Kitchen");
        phone.click("btnDefault");
        phone.menu("btnSave");
        assertTrue(waitForScreen(RoomsActivity.class, 5000));
        assertTrue(phone.waitForText("Kitchen", 5000));
        assertEquals("", new RoomRepository(app).findByName("Kitchen").getWallpaper());
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsMadeAgainBecomesTheWallpaper() throws Exception {
        openRooms();
        phone.menu("btnAdd");
        phone.click("btnTakePhoto");
        // a rotation while the camera is open
        phone.recreate();
        File picture = new File("src/main/res/drawable/wallpaper_add_room.png");
        // The picture is supplied only after the recreate, so the new activity instance must still
        // receive it. The name is typed afterwards, on that same instance.
        phone.photo(picture);
        phone.type("edtRoomName", "Kitchen");
        phone.menu("btnSave");
        assertTrue(waitForScreen(RoomsActivity.class, 5000));
        File wallpaper = new File(new RoomRepository(app).findByName("Kitchen").getWallpaper());
        // The saved wallpaper must be a byte-for-byte copy of the picture supplied, which shows
        // the result reached the recreated screen.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(wallpaper.toPath()));
    }

    @Test
    public void aRoomIsRenamedGivenAPictureFromTheGalleryThenDeleted() throws Exception {
        openRooms();
        phone.click("Bedroom");
        // A name made of one space must be refused like an empty one, with the enter-room-name
        // toast.
        phone.type("edtRoomName", " ");
        phone.menu("btnSave");
        assertEquals(text(R.string.please_enter_room_name), ShadowToast.getTextOfLatestToast());
        phone.type("edtRoomName", "Master bedroom");
        phone.click("btnChoose");
        File picture = new File("src/main/res/drawable/wallpaper_add_room.png");
        phone.photo(picture);
        phone.menu("btnSave");
        assertTrue(waitForScreen(RoomsActivity.class, 5000));
        assertTrue(phone.waitForText("Master bedroom", 5000));
        // After the rename, the old name no longer exists in the repository.
        assertNull(new RoomRepository(app).findByName("Bedroom"));
        File wallpaper = new File(new RoomRepository(app).findByName("Master bedroom").getWallpaper());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(wallpaper.toPath()));
        phone.click("Master bedroom");
        phone.click("btnDelete");
        // Yes answers the delete confirmation.
        phone.click("Yes");
        assertTrue(waitForScreen(RoomsActivity.class, 5000));
        // A short settle lets the list redraw before checking that the row is gone.
        phone.settle(500);
        assertFalse(phone.screen().contains("Master bedroom"));
        assertNull(new RoomRepository(app).findByName("Master bedroom"));
    }

    @Test
    public void aRoomsIconsAreReorderedAndTheOrderIsKept() {
        openRooms();
        phone.click("Living room");
        phone.click("btnSort");
        assertTrue(waitForScreen(SortIconActivity.class, 5000));
        SortIconActivity sort = (SortIconActivity) phone.top();
        List<String> before = names(sort.deviceIcons);
        // Drags the first icon onto the third. expected models this as removing index 0 and
        // inserting it at index 2, so [A, B, C, D] becomes [B, C, A, D].
        phone.drag(before.get(0), before.get(2));
        List<String> expected = new ArrayList<>(before);
        expected.add(2, expected.remove(0));
        assertEquals(expected, names(sort.deviceIcons));
        phone.menu("btnSave");
        assertTrue(waitForScreen(RoomDetailsActivity.class, 5000));
        // Reopening the sort screen after the save must show the same order, so the order has to
        // have been stored, not just held in the closed screen.
        phone.click("btnSort");
        assertTrue(waitForScreen(SortIconActivity.class, 5000));
        assertEquals(expected, names(((SortIconActivity) phone.top()).deviceIcons));
    }

    /**
     * Returns icon names in list order, for comparing orderings.
     */
    private static List<String> names(List<DeviceIcon> icons) {
        List<String> names = new ArrayList<>();
        for (DeviceIcon icon : icons) {
            names.add(icon.getName());
        }
        return names;
    }
}

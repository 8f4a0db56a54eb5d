/*
 * Signs in against CloudStandIn and checks the home screen: its room pages and room list, tile
 * taps and long presses, scene tiles, states pushed from the cloud, and the sensor card. Most
 * tests call home(), which waits until the import has shown the Wall lamp tile as On. Tests that
 * need a hub channel the import does not make add it through livingRoomChannel(), which also
 * switches to the Living room page. Tiles are found by their "name\nroom" text and their status is
 * read from the sibling tvStatus view; Wi-Fi states are read back from CloudStandIn's device JSON.
 */
package com.dalsaro.smarthome;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalsaro.smarthome.activity.ControlCoverActivity;
import com.dalsaro.smarthome.activity.ControlLightActivity;
import com.dalsaro.smarthome.activity.ControlSwitchActivity;
import com.dalsaro.smarthome.activity.MainActivity;
import com.dalsaro.smarthome.activity.MenuActivity;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.Room;
import com.dalsaro.smarthome.data.entity.Scene;
import com.dalsaro.smarthome.data.entity.SceneStatus;
import com.dalsaro.smarthome.data.repository.ChannelRepository;
import com.dalsaro.smarthome.data.repository.DeviceRepository;
import com.dalsaro.smarthome.data.repository.RoomRepository;
import com.dalsaro.smarthome.standin.CloudStandIn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ChannelModel;
import unnamed.SceneChannelModel;
import unnamed.SceneModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home: rooms as pages, tiles, live states and the sensor card (DESIGN jobs 8-11). */
public class HomeTest extends CloudTestBase {
    /**
     * Set by livingRoomChannel(), so a test can then put a scene in the same room.
     */
    private int livingRoom;

    private MainActivity home() {
        MainActivity home = (MainActivity) signIn();
        // The Wall lamp tile reading On marks that the signed-in home has its data, so each test
        // starts from the imported state.
        assertTrue(phone.screen(), waitForTile("Wall lamp\nLiving room", "On"));
        return home;
    }

    @Test
    public void theRoomsArePagesOneIsPickedFromTheListAndTheMenuOpens() {
        MainActivity home = home();
        List<String> rooms = new ArrayList<>();
        for (Room room : home.getRooms()) {
            rooms.add(room.getName());
        }
        // The order matters: the page index is the position in this list, so Garage is page 3.
        assertEquals(Arrays.asList("Home", "Living room", "Bedroom", "Garage"), rooms);
        assertEquals("Home", text("tvRoomTitle"));
        phone.click("btnList");
        phone.click("Garage");
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("Garage", text("tvRoomTitle"));
        assertTrue(phone.waitForText("Garage door\nGarage", 5000));
        // Garage's page must not show the living room's tiles.
        assertFalse(phone.screen().contains("Wall lamp"));
        phone.click("btnMenu");
        assertTrue(phone.top() instanceof MenuActivity);
    }

    @Test
    public void aTapTogglesASwitchAndALongPressOpensTheTilesControlScreen() throws JSONException {
        home();
        phone.click("Wall lamp\nLiving room");
        assertTrue(waitForTile("Wall lamp\nLiving room", "Off"));
        // The tap must change switch.2 on the device in CloudStandIn, not just the tile.
        assertEquals("off", standInState("switch.2"));
        phone.longClick("Living room light\nLiving room");
        assertTrue(waitForScreen(ControlLightActivity.class, 5000));
        phone.back();
        phone.longClick("Curtain\nBedroom");
        assertTrue(waitForScreen(ControlCoverActivity.class, 5000));
    }

    @Test
    public void aLongPressThatIsLiftedOnlyOpensTheControlScreen() throws JSONException {
        home();
        // Dragging from a tile onto itself is a press that is held and lifted. It must open the
        // screen without toggling, so after a second switch.2 is still on.
        phone.drag("Wall lamp\nLiving room", "Wall lamp\nLiving room");
        assertTrue(waitForScreen(ControlSwitchActivity.class, 5000));
        phone.settle(1000);
        assertEquals("on", standInState("switch.2"));
    }

    @Test
    public void aTapClosesAnOpenHubCoverShownAsAGarageDoor() {
        // A hub cover is given the Garage type; the tap must close it on the hub, and the tile
        // then reads Closed.
        livingRoomChannel("Garden blind", "Garage", "cover.garden_blind", "open");
        assertTrue(waitForTile("Garden blind\nLiving room", "Open"));
        phone.click("Garden blind\nLiving room");
        assertTrue(waitFor(() -> CloudStandIn.entity("3000001", "cover.garden_blind").contains("\"state\":\"closed\"")));
        assertTrue(waitForTile("Garden blind\nLiving room", "Closed"));
    }

    @Test
    public void aTileShowsAStatusWithoutAText() {
        int dial = livingRoomChannel("Dial", "Switch", "switch.dial", "on");
        assertTrue(waitForTile("Dial\nLiving room", "On"));
        // A status that is not a known word is shown as it is: "1" rather than On or Off.
        new ChannelRepository(phone.top().getApplication()).updateStatus(dial, "1");
        assertTrue(waitForTile("Dial\nLiving room", "1"));
    }

    @Test
    public void aSceneChannelWhoseCallFailsShowsAnError() {
        int porch = livingRoomChannel("Porch light", "Light", "light.porch", "off");
        Application app = phone.top().getApplication();
        // Uses the livingRoom id that livingRoomChannel() just stored; the test expects the
        // scene's call for light.porch to fail and the tile to show Error.
        int scene = (int) new SceneModel(app).insertScene(new Scene("Evening", livingRoom, true, "Scene", "idle", null, null));
        new SceneChannelModel(app).insert(new SceneStatus(scene, porch, "on"));
        assertTrue(phone.waitForText("Evening\nLiving room", 5000));
        phone.click("Evening\nLiving room");
        assertTrue(waitForTile("Porch light\nLiving room", "Error"));
    }

    @Test
    public void aSceneSendsItsStatesAndGoesBackToIdle() throws JSONException {
        home();
        phone.click("btnList");
        phone.click("Living room");
        assertTrue(phone.waitForText("Good night\nLiving room", 5000));
        // The scene turns the Wall lamp off, and its own tile then goes back to Idle.
        phone.click("Good night\nLiving room");
        assertTrue(waitForTile("Wall lamp\nLiving room", "Off"));
        assertEquals("off", standInState("switch.2"));
        assertTrue(waitForTile("Good night\nLiving room", "Idle"));
    }

    @Test
    public void aStatePushedByTheCloudShowsOnItsTile() throws IOException {
        home();
        assertTrue(waitForTile("Ceiling light\nLiving room", "Off"));
        // another phone switches the light on
        HttpURLConnection call = (HttpURLConnection) new URL(text(R.string.api_base_url) + "relay/1193046/control/switch").openConnection();
        call.setRequestMethod("POST");
        call.setDoOutput(true);
        call.setRequestProperty("X-Device-Key", "sw3-living-key");
        try (OutputStream out = call.getOutputStream()) {
            out.write("[{\"id\":\"switch.1\",\"state\":\"on\"}]".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, call.getResponseCode());
        assertTrue(waitForTile("Ceiling light\nLiving room", "On"));
    }

    @Test
    public void theSensorCardShowsTheReadingPolledOnResume() {
        MainActivity home = home();
        Application app = home.getApplication();
        int hub = new DeviceRepository(app).findDeviceByNetId("3000001").getId();
        int room = new RoomRepository(app).findByName("Living room").getId();
        // Inserted with an empty status, so the card first shows "-- °C"; opening the menu and
        // coming back resumes the home, which the test expects to poll 27.5 °C.
        new ChannelRepository(app).insert(new Channel("Living room temperature", room, "Temperature Sensor",
                "sensor.living_temperature", hub, "", true, null, null, null));
        assertTrue(phone.screen(), phone.waitForText("-- °C", 5000));
        phone.click("btnMenu");
        phone.back();
        assertTrue(phone.screen(), phone.waitForText("27.5 °C", 10000));
    }

    /** Signs in, adds a channel of the hub to the living room and shows that room's page. */
    private int livingRoomChannel(String name, String type, String id, String status) {
        // Signs in first, so each caller gets a fresh home; the hub and the room are found by the
        // net id and name the import gave them.
        Application app = home().getApplication();
        int hub = new DeviceRepository(app).findDeviceByNetId("3000001").getId();
        livingRoom = new RoomRepository(app).findByName("Living room").getId();
        ChannelModel channels = new ChannelModel(app);
        channels.insertChannel(new Channel(name, livingRoom, type, id, hub, status, true, null, null, null));
        phone.click("btnList");
        phone.click("Living room");
        // The row's id is read back by hub and entity id.
        return channels.getChannel(hub, id).getId();
    }

    /**
     * Reads a TextView by its id name; the base class's text(int) reads a string resource instead.
     */
    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** Waits for the tile named so to show this status. */
    private boolean waitForTile(String name, String status) {
        long end = System.currentTimeMillis() + 10000;
        do {
            phone.settle(100);
            // The view found is the tile's name text; when the tile is not shown yet this is null
            // and the lookup is retried until 10 s pass.
            View tile = phone.find(name);
            // The tvStatus view is looked up under the name's parent, so it belongs to this tile.
            if (tile != null && status.equals(((TextView) ((View) tile.getParent()).findViewById(R.id.tvStatus)).getText().toString())) {
                return true;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    private static String standInState(String channel) throws JSONException {
        // Reads only the device with net id 1193046; returns null if it has no channel with this
        // id.
        JSONArray channels = new JSONObject(CloudStandIn.wifiDevice("1193046")).getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).getString("id").equals(channel)) {
                return channels.getJSONObject(i).getString("state");
            }
        }
        return null;
    }
}

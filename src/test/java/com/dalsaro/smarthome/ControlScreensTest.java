/*
 * Drives each control screen directly, without signing in. Each test inserts a device (the hub or
 * a Wi-Fi device) into the database, adds one or more channels built as the import would, then
 * launches the screen with the channel and device ids as extras. Clicks and slides go through the
 * Phone driver, and each test checks both the screen's status text and the entity or device state
 * that CloudStandIn now holds. hub() or wifi() must run before channel() or entity(), since those
 * read the deviceId field they set. room() creates the test's single room on first use.
 */
package com.dalsaro.smarthome;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalsaro.smarthome.activity.ControlACActivity;
import com.dalsaro.smarthome.activity.ControlCoverActivity;
import com.dalsaro.smarthome.activity.ControlDeviceActivity;
import com.dalsaro.smarthome.activity.ControlFanActivity;
import com.dalsaro.smarthome.activity.ControlGarageActivity;
import com.dalsaro.smarthome.activity.ControlLightActivity;
import com.dalsaro.smarthome.activity.ControlLockActivity;
import com.dalsaro.smarthome.activity.ControlSceneActivity;
import com.dalsaro.smarthome.activity.ControlSwitchActivity;
import com.dalsaro.smarthome.activity.ControlTVActivity;
import com.dalsaro.smarthome.activity.ControlVacuumActivity;
import com.dalsaro.smarthome.data.JavisDatabase;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.data.entity.Room;
import com.dalsaro.smarthome.data.entity.Scene;
import com.dalsaro.smarthome.data.entity.SceneStatus;
import com.dalsaro.smarthome.standin.CloudStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import unnamed.ChannelModel;
import unnamed.DeviceModel;
import unnamed.RoomModel;
import unnamed.SceneChannelModel;
import unnamed.SceneModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The control screens (DESIGN jobs 25-35), each opened as the home's long-press opens it, with the
 * simulated hub's or Wi-Fi device's channels in the database as the app imports them. Commands go to
 * the stand-in cloud; what the screens show comes back over its websocket.
 */
public class ControlScreensTest extends CloudTestBase {
    /**
     * Net id of the hub whose entities CloudStandIn serves; hub() stores it as the device's net id
     * and hubEntity() reads entities under it.
     */
    private static final String HUB = "3000001";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Id of the one room every channel of a test goes in; 0 until room() first inserts it.
     */
    private int room;
    /**
     * Id of the device last inserted by hub() or wifi(); channel() attaches new channels to it and
     * open() passes it as the deviceId extra.
     */
    private int deviceId;

    /**
     * JUnit runs this before the base class's closeDatabase, so the screen is backed out of and
     * the database dropped before the wait for background work there.
     */
    @After
    public void closeScreen() {
        phone.back();
        JavisDatabase.destroyInstance();
    }

    // ---- the database as the import leaves it ----

    private int room() {
        // Zero means the room is not inserted yet; every channel then shares the one Home room,
        // which is why status texts read like "Wall lamp Home on".
        if (room == 0) {
            room = (int) new RoomModel(app).insertRoom(new Room("Home", ""));
        }
        return room;
    }

    /**
     * The assignment stores the new row's id in deviceId as a side effect; channel() and open()
     * depend on it.
     */
    private int hub() {
        return deviceId = (int) new DeviceModel(app).insertDevice(new Device("HA " + HUB, HUB, "hub-home-key", "ha-token-" + HUB,
                null, "Home Assistant", "online", "Home Assistant", "", "", true, null, null));
    }

    /**
     * Same as hub() for a Wi-Fi device; netid is also the id wifiState() later reads from
     * CloudStandIn.
     */
    private int wifi(String netid, String key, String model) {
        return deviceId = (int) new DeviceModel(app).insertDevice(new Device(model, netid, key, null,
                null, "Generic Wi-Fi Device", "online", model, "", "1.0.0", true, null, null));
    }

    /** A channel with the state the home's first sync gives it. */
    private int channel(String name, String type, String id, String status, String attributes) {
        ChannelModel channels = new ChannelModel(app);
        // The channel is inserted enabled, in the shared room, under the current deviceId.
        channels.insertChannel(new Channel(name, room(), type, id, deviceId, status, true, attributes, null, null));
        // The row's id is read back by device and entity id, and the screen is opened with that
        // id.
        return channels.getChannel(deviceId, id).getId();
    }

    /** One of the hub's entities, as HomeAssistantActivity imports it. */
    private int entity(String type, String id) {
        // Name, state and attributes come from CloudStandIn's current copy of the entity, so the
        // database starts in step with what the hub reports.
        JsonObject entity = hubEntity(id);
        JsonObject attributes = entity.getAsJsonObject("attributes");
        return channel(attributes.get("friendly_name").getAsString(), type, id, entity.get("state").getAsString(), attributes.toString());
    }

    private static JsonObject hubEntity(String id) {
        return JsonParser.parseString(CloudStandIn.entity(HUB, id)).getAsJsonObject();
    }

    /**
     * channel is a zero-based index into the device's channels array, not a channel id: in these
     * tests index 0 holds switch.1 and index 1 holds switch.2.
     */
    private static String wifiState(String netid, int channel) {
        return JsonParser.parseString(CloudStandIn.wifiDevice(netid)).getAsJsonObject().getAsJsonArray("channels")
                .get(channel).getAsJsonObject().get("state").getAsString();
    }

    /**
     * Launches the screen with channelId and deviceId extras, and fails with the screen dump if
     * another activity ends up on top.
     */
    private Activity open(Class<? extends Activity> screen, int channelId) {
        Intent intent = new Intent(app, screen).putExtra("channelId", channelId).putExtra("deviceId", deviceId);
        Activity activity = phone.launch(screen, intent);
        assertTrue(phone.screen(), screen.isInstance(activity));
        return activity;
    }

    private void see(String text) {
        // Waits up to 10 s for the text; on failure it prints the whole screen, so the mismatch
        // shows.
        assertTrue("'" + text + "' on\n" + phone.screen(), phone.waitForText(text, 10000));
    }

    private void until(String what, BooleanSupplier condition) {
        // Polls with 100 ms of settling between checks, and fails once 10 s pass without the
        // condition holding; a condition that is already true skips the loop.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); phone.settle(100)) {
            assertTrue(what + " on\n" + phone.screen(), System.currentTimeMillis() < end);
        }
    }

    private int image(String id) {
        // Returns the drawable resource the image view was set from, read through Robolectric's
        // shadow, so icons can be compared with R.drawable ids.
        return shadowOf(((ImageView) phone.find(id)).getDrawable()).getCreatedFromResId();
    }

    // ---- the screens ----

    @Test
    public void aWifiSwitchTurnsOffAndOn() {
        wifi("1193046", "sw3-living-key", "SW3");
        // The channel starts "on" in the database; each click must change both the status text and
        // the state CloudStandIn keeps for switch.2, index 1.
        open(ControlSwitchActivity.class, channel("Wall lamp", "Switch", "switch.2", "on", null));
        see("Wall lamp Home on");
        phone.click("btnSwitch");
        see("Wall lamp Home off");
        assertEquals("off", wifiState("1193046", 1));
        phone.click("btnSwitch");
        see("Wall lamp Home on");
        assertEquals("on", wifiState("1193046", 1));
    }

    @Test
    public void aHubSwitchTurnsOnAndOff() {
        hub();
        // The channel starts from the entity's own state in CloudStandIn, which the first status
        // text expects to be off.
        open(ControlSwitchActivity.class, entity("Switch", "switch.kettle"));
        see("Kettle Home off");
        phone.click("btnSwitch");
        see("Kettle Home on");
        phone.click("btnSwitch");
        see("Kettle Home off");
    }

    @Test
    public void aLightsBrightnessColourTemperatureAndColourAreSet() {
        hub();
        open(ControlLightActivity.class, entity("Light", "light.living_room"));
        see("Living room light Home on");
        phone.slide("sbBrightness", 50);
        // 128 is half of the 0–255 brightness scale, rounded up; the bar must also still read 50
        // once the state comes back.
        until("brightness 50%", () -> hubEntity("light.living_room").getAsJsonObject("attributes").get("brightness").getAsInt() == 128
                && ((SeekBar) phone.find("sbBrightness")).getProgress() == 50);
        phone.slide("sbTemperature", 50);
        // Both must hold: the entity's colour temperature reaches 326, and the bar, slid to 50,
        // reads back 49.
        until("colour temperature 326", () -> hubEntity("light.living_room").getAsJsonObject("attributes").get("color_temp").getAsInt() == 326
                && ((SeekBar) phone.find("sbTemperature")).getProgress() == 49);
        // A touch at (100, 50) on the picker must set the entity's rgb_color to pure red; the
        // attribute is compared as its JSON text.
        phone.touch("colorPicker", 100, 50);
        until("red", () -> (hubEntity("light.living_room").getAsJsonObject("attributes").get("rgb_color") + "").equals("[255,0,0]"));
        phone.click("btnSwitch");
        see("Living room light Home off");
    }

    @Test
    public void aWifiCurtainClosesOpensGoesToAPositionAndStops() {
        wifi("1193047", "ct1-bedroom-key", "CT1");
        // The curtain starts at 0% in the database; closing moves it to 100% and opening brings it
        // back to 0%.
        open(ControlCoverActivity.class, channel("Curtain", "Curtain", "curtain.1", "0%", null));
        phone.click("imvClose");
        see("Curtain Home 100%");
        phone.click("imvOpen");
        see("Curtain Home 0%");
        phone.slide("seekBar", 40);
        see("Curtain Home 40%");
        phone.click("imvPause");
        // The pause is confirmed by the device channel going idle; after that the text and the bar
        // must both still show 40%.
        until("stopped", () -> wifiState("1193047", 0).equals("idle"));
        see("Curtain Home 40%");
        assertEquals(40, ((SeekBar) phone.find("seekBar")).getProgress());
    }

    @Test
    public void aScreenLeftAndReturnedToStillShowsPushedStates() {
        wifi("1193047", "ct1-bedroom-key", "CT1");
        Intent intent = new Intent(app, ControlCoverActivity.class).putExtra("deviceId", deviceId)
                .putExtra("channelId", channel("Curtain", "Curtain", "curtain.1", "0%", null));
        // Built with Robolectric's controller rather than the Phone driver, so the test can drive
        // the lifecycle itself.
        ActivityController<ControlCoverActivity> screen = Robolectric.buildActivity(ControlCoverActivity.class, intent).setup();
        phone.settle(300);
        // Takes the screen through a full stop and restart; the later click checks that pushed
        // states still reach it afterwards.
        screen.pause().stop().restart().resume();
        phone.settle(300);
        // Views are clicked and read on the controller's own activity.
        screen.get().findViewById(R.id.imvClose).performClick();
        until("100% pushed", () -> ((TextView) screen.get().findViewById(R.id.tvStatus)).getText().toString().equals("Curtain Home 100%"));
        // The test built this activity, so the test ends it.
        screen.pause().stop().destroy();
    }

    @Test
    public void aCurtainWhoseAttributesHoldNoStateShowsItsPosition() {
        wifi("1193047", "ct1-bedroom-key", "CT1");
        // The attributes hold a position but no state key; the screen must still show 40%.
        open(ControlCoverActivity.class, channel("Curtain", "Curtain", "curtain.1", "40%", "{\"position\":40}"));
        see("Curtain Home 40%");
    }

    @Test
    public void aHubCoverClosesAndOpens() {
        hub();
        open(ControlCoverActivity.class, entity("Curtain", "cover.garden_blind"));
        phone.click("imvClose");
        // A hub cover reports "closed" and then "open 100%", unlike the Wi-Fi curtain's bare
        // percentages.
        see("Garden blind Home closed");
        phone.click("imvOpen");
        see("Garden blind Home open 100%");
    }

    @Test
    public void aFanTogglesAndChangesSpeed() {
        hub();
        open(ControlFanActivity.class, entity("Fan", "fan.bedroom_fan"));
        see("Bedroom fan Home off");
        phone.click("btnPower");
        // Turning the fan on shows speed low; the "high" button then changes the speed while the
        // fan stays on.
        see("Bedroom fan Home on low");
        phone.click("high");
        see("Bedroom fan Home on high");
        phone.click("btnPower");
        see("Bedroom fan Home off");
    }

    @Test
    public void aGarageDoorOpensAndCloses() {
        wifi("1193048", "gd1-garage-key", "GD1");
        open(ControlGarageActivity.class, channel("Garage door", "Garage", "garage.1", "closed", null));
        see("Garage door Home closed");
        phone.click("imvOpen");
        see("Garage door Home open");
        // The same imvOpen button toggles, so a second click closes the door; the device channel
        // then holds "close" while the screen shows "closed".
        phone.click("imvOpen");
        see("Garage door Home closed");
        assertEquals("close", wifiState("1193048", 0));
    }

    @Test
    public void aLockUnlocksAndLocks() {
        hub();
        open(ControlLockActivity.class, entity("Lock", "lock.front_door"));
        see("Front door Home locked");
        phone.click("btnSwitch");
        see("Front door Home unlocked");
        phone.click("btnSwitch");
        see("Front door Home locked");
    }

    @Test
    public void aClimatesPowerTemperatureModeFanAndPresetsChange() {
        hub();
        open(ControlACActivity.class, entity("Air Conditioner", "climate.bedroom_ac"));
        // Worked example: the climate starts at 25, five clicks of btnUp show 25 to 29 in turn,
        // and the loop ends with 30 on screen.
        for (int t = 25; t < 30; t++) {
            see("[tvTemperature] \"" + t + "\"");
            phone.click("btnUp");
        }
        see("[tvTemperature] \"30\"");
        // A sixth click at 30 must not go past it: after settling, the entity's target is still
        // 30.
        phone.click("btnUp");
        phone.settle(500);
        assertEquals(30, hubEntity("climate.bedroom_ac").getAsJsonObject("attributes").get("temperature").getAsInt());
        phone.click("btnOperation");
        // Mode and fan are checked by their icon resources, waiting first until the view exists.
        until("heat", () -> phone.find("imvOperation") != null && image("imvOperation") == R.drawable.ac_mode_heat);
        phone.click("btnFan");
        until("fan low", () -> phone.find("imvFan") != null && image("imvFan") == R.drawable.ac_fan_low);
        // "+" and the menu item after it save the current climate as a preset, labelled by
        // temperature, mode and fan.
        phone.click("+");
        phone.click("Lưu trạng thái hiện thời");
        see("30° heat low");
        phone.click("btnFan");
        until("fan medium", () -> image("imvFan") == R.drawable.ac_fan_medium);
        phone.click("btnDown");
        see("[tvTemperature] \"29\"");
        // Fan and temperature were changed away from the preset, so tapping the preset must bring
        // back fan low and 30.
        phone.click("30° heat low");
        until("the preset applied", () -> image("imvFan") == R.drawable.ac_fan_low && phone.screen().contains("[tvTemperature] \"30\""));
        // A long press on the preset, then the second menu item, deletes it.
        phone.longClick("30° heat low");
        phone.click("Xóa trạng thái đã lưu");
        until("the preset deleted", () -> !phone.screen().contains("30° heat low"));
        phone.click("btnPower");
        until("off", () -> phone.find("tvOff") != null && hubEntity("climate.bedroom_ac").get("state").getAsString().equals("off"));
        see("Bedroom AC Home off");
    }

    @Test
    public void aClimateWithoutATargetTemperatureShowsItsFanMode() {
        hub();
        // The target temperature is null in the attributes; the screen must still come up and show
        // the fan mode.
        open(ControlACActivity.class, channel("Office AC", "Air Conditioner", "climate.office_ac", "off",
                "{\"temperature\":null,\"fan_mode\":\"low\",\"hvac_modes\":[\"off\",\"cool\"]}"));
        until("fan low", () -> phone.find("imvFan") != null && image("imvFan") == R.drawable.ac_fan_low);
    }

    @Test
    public void presetsOfTwoClimatesAreKeptApart() {
        hub();
        int bedroom = entity("Air Conditioner", "climate.bedroom_ac");
        // The office climate's preset is built from these attributes and the cool status; the
        // bedroom one comes from the hub entity.
        int office = channel("Office AC", "Air Conditioner", "climate.office_ac", "cool",
                "{\"min_temp\":16,\"max_temp\":30,\"temperature\":21,\"fan_mode\":\"high\",\"hvac_modes\":[\"off\",\"cool\"]}");
        open(ControlACActivity.class, bedroom);
        phone.click("+");
        phone.click("Lưu trạng thái hiện thời");
        see("25° cool auto");
        phone.back();
        open(ControlACActivity.class, office);
        phone.click("+");
        phone.click("Lưu trạng thái hiện thời");
        see("21° cool high");
        phone.back();
        open(ControlACActivity.class, bedroom);
        // Reopening the bedroom climate after the office one must still show the bedroom's own
        // saved preset.
        see("25° cool auto");
    }

    @Test
    public void aMediaPlayersPowerMuteVolumeTrackAndSourceChange() {
        hub();
        open(ControlTVActivity.class, entity("TV", "media_player.living_tv"));
        see("Living room TV Home off");
        phone.click("btnPower");
        see("Living room TV Home on");
        phone.click("btnMute");
        phone.click("btnVolumnUp");
        phone.click("btnChanelNext");
        phone.click("HDMI 1");
        // All four commands are sent before any check; the loop waits until the entity shows every
        // change at once.
        until("muted, louder, next track, HDMI 1", () -> {
            JsonObject tv = hubEntity("media_player.living_tv").getAsJsonObject("attributes");
            return tv.get("is_volume_muted").getAsBoolean() && tv.get("volume_level").getAsDouble() == 0.4
                    && tv.get("media_track").getAsInt() == 2 && tv.get("source").getAsString().equals("HDMI 1");
        });
        see("Living room TV Home on");
    }

    @Test
    public void aVacuumStartsPausesAndReturns() {
        hub();
        open(ControlVacuumActivity.class, entity("Vacuum", "vacuum.robot"));
        // "standard" must also appear somewhere on the screen, next to the docked status.
        see("Robot vacuum Home docked");
        see("standard");
        // btnStartPause toggles between cleaning and paused; btnReturn sends the vacuum back to
        // docked.
        phone.click("btnStartPause");
        see("Robot vacuum Home cleaning");
        phone.click("btnStartPause");
        see("Robot vacuum Home paused");
        phone.click("btnReturn");
        see("Robot vacuum Home docked");
    }

    @Test
    public void aSceneRunsAllItsChannels() {
        wifi("1193046", "sw3-living-key", "SW3");
        // Both channels belong to the same SW3 device.
        int one = channel("Ceiling light", "Light", "switch.1", "off", null);
        int two = channel("Wall lamp", "Switch", "switch.2", "on", null);
        int scene = (int) new SceneModel(app).insertScene(new Scene("Good night", room(), true, "Scene", "idle", null, null));
        // The scene sets switch.1 on and switch.2 off, the reverse of their database states, so
        // both changes show the scene ran.
        new SceneChannelModel(app).insert(new SceneStatus(scene, one, "on"));
        new SceneChannelModel(app).insert(new SceneStatus(scene, two, "off"));
        // Opened by sceneId alone, with no channel or device extras.
        phone.launch(ControlSceneActivity.class, new Intent(app, ControlSceneActivity.class).putExtra("sceneId", scene));
        see("Good night");
        phone.click("btnSwitch");
        until("switch 1 on and switch 2 off", () -> wifiState("1193046", 0).equals("on") && wifiState("1193046", 1).equals("off"));
    }

    @Test
    public void aSensorsScreenShowsItsState() {
        hub();
        int sensor = entity("Temperature Sensor", "sensor.living_temperature");
        // Only channelId is passed; entity() stored the entity's state, which the screen must show
        // as 27.5.
        phone.launch(ControlDeviceActivity.class, new Intent(app, ControlDeviceActivity.class).putExtra("channelId", sensor));
        see("Living room temperature");
        see("27.5");
    }
}

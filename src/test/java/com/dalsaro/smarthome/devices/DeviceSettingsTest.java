/*
 * Drives a device's settings screens and checks what reached the device by reading CloudStandIn's
 * device records back as JSON. Most tests sign in, open a control or details screen directly with
 * the extras the app would pass, and click through to the advanced, MQTT, local link or firmware
 * screens. Helpers parse a Wi-Fi device's record, pick one entry of its links array, and poll a
 * condition while the phone settles, since writes to the device land asynchronously. The last test
 * swaps the data file CloudStandIn loads through a system property, and puts it back afterwards.
 */
package com.dalsaro.smarthome.devices;

import android.content.Intent;
import android.widget.TextView;

import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.activity.AdvancedCameraActivity;
import com.dalsaro.smarthome.activity.AdvancedWifiDeviceActivity;
import com.dalsaro.smarthome.activity.CameraVideoActivity;
import com.dalsaro.smarthome.activity.ControlSwitchActivity;
import com.dalsaro.smarthome.activity.LocalLinkActivity;
import com.dalsaro.smarthome.activity.MQTTActivity;
import com.dalsaro.smarthome.activity.UpdateActivity;
import com.dalsaro.smarthome.activity.WifiDeviceDetailsActivity;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.data.repository.ChannelRepository;
import com.dalsaro.smarthome.data.repository.DeviceRepository;
import com.dalsaro.smarthome.standin.CloudStandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device's settings (DESIGN jobs 21-24): details, advanced and MQTT, local links, firmware. */
public class DeviceSettingsTest extends DeviceTestBase {
    /**
     * The netid of the Wi-Fi switch that most of these tests work on.
     */
    private static final String SWITCH = "1193046";

    private JsonObject wifi(String netid) {
        // Parses CloudStandIn's current record for a Wi-Fi device, read again on each call so
        // polls see new writes.
        return JsonParser.parseString(CloudStandIn.wifiDevice(netid)).getAsJsonObject();
    }

    private JsonObject link(int index) {
        // Index 2 is the links entry that the local link test writes and reads back.
        return wifi(SWITCH).getAsJsonArray("links").get(index).getAsJsonObject();
    }

    /**
     * Polls every 100 ms until the condition holds or ms runs out, letting the phone run
     * meanwhile, and returns one last check so a late success still counts.
     */
    private boolean waitFor(Supplier<Boolean> condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.get() && System.currentTimeMillis() < end) {
            phone.settle(100);
        }
        return condition.get();
    }

    @Test
    public void aChannelIsRenamedAndMovedToAnotherRoom() {
        signIn();
        Channel light = channel(SWITCH, "switch.1");
        // its control screen, as a long-press on its tile opens it, then its settings
        open(ControlSwitchActivity.class, new Intent().putExtra("channelId", light.getId()).putExtra("deviceId", light.getDeviceId()));
        phone.click("btnSetting");
        assertTrue(phone.name(), phone.top() instanceof WifiDeviceDetailsActivity);
        assertEquals("Ceiling light", textOf(R.id.edtDeviceName));
        phone.type("edtDeviceName", "Reading lamp");
        phone.pick("spnLocation", "Bedroom");
        phone.menu("action_save");
        Channel saved = channel(SWITCH, "switch.1");
        assertEquals("Reading lamp", saved.getName());
        assertEquals(room("Bedroom").getId(), (int) saved.getRoomId());
        // Saving changes the name and room but keeps the channel's type Light.
        assertEquals("Light", saved.getType());
    }

    @Test
    public void aCameraOpensItsRecordingsAndItsOwnAdvancedScreen() {
        signIn();
        Device camera = new Device("Door camera", "ECAM100001", "ECAM100001", null, null, "Wi-Fi Camera", "", "EC1", "", "", true, null, null);
        // The returned row id is copied into the object so the extras below carry the real id.
        camera.setId((int) new DeviceRepository(app).insert(camera));
        open(WifiDeviceDetailsActivity.class, new Intent().putExtra("deviceId", camera.getId()));
        phone.click("btnVideo");
        assertTrue(phone.name(), phone.top() instanceof CameraVideoActivity);
        assertEquals("ECAM100001", phone.top().getIntent().getStringExtra("netid"));
        assertEquals("EC1", phone.top().getIntent().getStringExtra("model"));
        // Finishing the recordings screen returns to the details screen for the advanced button.
        phone.top().finish();
        phone.settle(300);
        phone.click("btnAdvanced");
        assertTrue(phone.name(), phone.top() instanceof AdvancedCameraActivity);
        // For a camera the key extra is its device key, which here is the same text as its netid.
        assertEquals("ECAM100001", phone.top().getIntent().getStringExtra("key"));
    }

    @Test
    public void aDevicesInfoRestartAndMqttSettings() {
        signIn();
        open(WifiDeviceDetailsActivity.class, new Intent().putExtra("deviceId", device(SWITCH).getId()));
        phone.click("btnAdvanced");
        assertTrue(phone.name(), phone.top() instanceof AdvancedWifiDeviceActivity);
        // The warranty label shows once the device info has been read, so it is waited for before
        // the fields are checked.
        assertTrue(phone.screen(), phone.waitForText(text(R.string.warrantyTime), 10000));
        assertEquals("SW3", textOf(R.id.tvDeviceModel));
        assertEquals("12:34:56", textOf(R.id.tvMacAddress));
        assertEquals("1.0.0", textOf(R.id.tvVersion));
        LocalDate year = LocalDate.now().plusYears(1);
        // The warranty ends one year ahead: its text must end in a slash, the zero-padded month
        // and the year of that date, so month 3 gives /03/ followed by the year.
        assertTrue(textOf(R.id.tvWarranty), textOf(R.id.tvWarranty).endsWith(String.format("/%02d/%d", year.getMonthValue(), year.getYear())));

        phone.click("btnRestart");
        // Restart asks for confirmation first and then reports success.
        answerDialog(R.string.dialog_restart_wifi_device, text(R.string.confirm));
        answerDialog(R.string.reset_device_success, "OK");

        phone.click("btnMQTT");
        // The MQTT screen first shows what the device holds: host mqtt.vendor.example on port
        // 1883.
        assertTrue(phone.screen(), phone.waitForText("mqtt.vendor.example", 10000));
        assertEquals("1883", textOf(R.id.edtPort));
        phone.type("edtHostAddress", "broker.home.example");
        phone.type("edtPort", "8883");
        phone.type("edtUsername", "ann");
        phone.type("edtPassword", "mqtt-pass");
        // itemSave sends the four settings; after OK the screen returns to the advanced screen.
        phone.menu("itemSave");
        answerDialog(R.string.setup_mqtt_success, "OK");
        assertTrue(phone.name(), phone.top() instanceof AdvancedWifiDeviceActivity);
        // read back from the device
        phone.click("btnMQTT");
        assertTrue(phone.screen(), phone.waitForText("broker.home.example", 10000));
        assertEquals("8883", textOf(R.id.edtPort));
        assertEquals("ann", textOf(R.id.edtUsername));
        // The password is not read from the screen; it is checked in the device's own record.
        assertEquals("mqtt-pass", wifi(SWITCH).getAsJsonObject("mqtt").get("password").getAsString());
    }

    @Test
    public void deleteAllRemovesTheDeviceAndItsChannels() {
        signIn();
        Device device = device(SWITCH);
        // Opened directly with the netid and key that the details screen would pass.
        open(AdvancedWifiDeviceActivity.class, new Intent().putExtra("netid", SWITCH).putExtra("key", device.getKeyDevice()));
        phone.click("btnDeleteAll");
        phone.click(text(R.string.confirm));
        // Either no activity is left or another screen is on top; the advanced screen must not
        // remain.
        assertTrue(phone.top() == null || !(phone.top() instanceof AdvancedWifiDeviceActivity));
        assertNull(device(SWITCH));
        // The device's channels go with it, looked up by its old row id.
        assertEquals(0, new ChannelRepository(app).findAllChannelByDeviceId(device.getId()).size());
    }

    @Test
    public void aDeviceThatDoesNotAnswerCannotBeRead() {
        signIn();
        // With a key the device does not hold, reading fails and the screen says it cannot read
        // the device.
        open(MQTTActivity.class, new Intent().putExtra("netid", SWITCH).putExtra("key", "not-its-key"));
        assertEquals(text(R.string.can_not_read_device), waitForDialog(10000));
    }

    @Test
    public void aLocalLinkIsCreatedEditedAndDeleted() {
        signIn();
        // a second switch, as its add screen would have saved it
        Device other = new Device("Hall switch", "1193049", "sw2-new-key", null, null, "Generic Wi-Fi Device", "", "SW2", "", "", true, null, null);
        other.setId((int) new DeviceRepository(app).insert(other));
        // This switch.2 channel is the link's destination.
        new ChannelRepository(app).insert(new Channel("Hall light", null, "Switch", "switch.2", other.getId(), "off", true, null, null, null));
        Channel source = channel(SWITCH, "switch.3");
        Channel destination = channel("1193049", "switch.2");
        Gson gson = new Gson();

        phone.launch(LocalLinkActivity.class, null);
        phone.click("source");
        // answer gives a result code of -1, Activity.RESULT_OK, with the chosen channel as JSON in
        // the result extra, as the channel picker would.
        answer(-1, new Intent().putExtra("result", gson.toJson(source)));
        phone.click("destination");
        answer(-1, new Intent().putExtra("result", gson.toJson(destination)));
        assertTrue(phone.screen(), phone.screen().contains("Hall light"));
        phone.click("swEnable");
        phone.menu("btnSave");
        // The saved link lands in the device's links array at index 2, which is polled until
        // enabled reads 1.
        assertTrue(waitFor(() -> link(2).get("enabled").getAsInt() == 1, 5000));
        assertEquals("1193049", link(2).get("remote_id").getAsString());
        // The destination switch.2 is sent as remote_index 1.
        assertEquals(1, link(2).get("remote_index").getAsInt());

        // edited from the automations list, which hands over the link and its device
        Intent edit = new Intent().putExtra("data", link(2).toString()).putExtra("deviceId", source.getDeviceId());
        open(LocalLinkActivity.class, edit);
        // Opened for editing, the screen resolves both ends from the link and the device: the
        // source Fan and the destination Hall light.
        assertTrue(phone.screen(), phone.screen().contains("Fan") && phone.screen().contains("Hall light"));
        // Toggling the switch again disables the link while its remote stays set.
        phone.click("swEnable");
        phone.menu("btnSave");
        assertTrue(waitFor(() -> link(2).get("enabled").getAsInt() == 0, 5000));
        assertEquals("1193049", link(2).get("remote_id").getAsString());

        open(LocalLinkActivity.class, new Intent().putExtra("data", link(2).toString()).putExtra("deviceId", source.getDeviceId()));
        phone.click("btnDelete");
        // Deleting resets the slot, so its remote_id reads 0.
        assertTrue(waitFor(() -> link(2).get("remote_id").getAsString().equals("0"), 5000));
    }

    @Test
    public void aPickReachesALinkScreenMadeAgainWhileThePickerWasOpen() {
        phone.launch(LocalLinkActivity.class, null);
        phone.click("source");
        // The picker's launching intent is kept so the result can be handed to a rebuilt link
        // screen.
        Intent picker = phone.top().getIntent();
        // the system made the link screen again (a rotation, the app reclaimed) and hands it the pick before its menu exists
        ActivityController<LocalLinkActivity> again = Robolectric.buildActivity(LocalLinkActivity.class).create().start();
        Channel fan = new Channel("Fan", null, "Switch", "switch.3", 1, "off", true, null, null, null);
        shadowOf(again.get()).receiveResult(picker, -1, new Intent().putExtra("result", new Gson().toJson(fan)));
        again.resume().visible();
        // The source label shows the channel's name followed by one space.
        assertEquals("Fan ", ((TextView) again.get().findViewById(R.id.tvSource)).getText().toString());
    }

    @Test
    public void theFirmwareListShowsTheOutdatedDeviceAndUpdatingRaisesItsVersion() {
        signIn();
        phone.launch(UpdateActivity.class, null);
        assertTrue(waitForRows(R.id.rvDevices, 1, 10000));
        // A second of settling lets any further rows arrive before the count is checked to be
        // exactly one.
        phone.settle(1000);
        // only the switch runs firmware older than the server's
        assertEquals(1, rows(R.id.rvDevices));
        assertTrue(phone.screen(), phone.screen().contains("Living room switch"));
        phone.click("btnUpdate");
        // OK confirms the update; the device's record must then report version 1.1.0.
        phone.click("OK");
        assertTrue(waitFor(() -> wifi(SWITCH).get("version").getAsString().equals("1.1.0"), 5000));
    }

    @Test
    public void aFirmwareListThatCannotBeReadIsNotTakenForUpToDate() throws Exception {
        // Reads the default data file from stubs under the working directory.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin-data.json")))).getAsJsonObject();
        // A firmware list whose only entry has a hardware name and no version, so the list cannot
        // be read.
        data.add("firmware", JsonParser.parseString("[{\"hardware\": \"ESP8266-SW3\"}]"));
        Path file = Files.createTempFile("standin-data", ".json");
        Files.write(file, data.toString().getBytes());
        // CloudStandIn loads its data from the path in this property when reset.
        System.setProperty("standin.data", file.toString());
        try {
            CloudStandIn.reset();
            signIn();
            phone.launch(UpdateActivity.class, null);
            // The failure message must show, rather than an empty list that would look up to date.
            assertTrue(phone.screen(), phone.waitForText(text(R.string.load_firmware_failed), 10000));
        } finally {
            // Clearing the property and resetting again restores the default data for later tests;
            // the temporary file is deleted last.
            System.clearProperty("standin.data");
            CloudStandIn.reset();
            Files.delete(file);
        }
    }
}

/*
 * Drives the add-device screens through phone, from each picker row to its add screen, with
 * DeviceTestBase supplying sign-in, dialogs and lookups of saved devices, channels and rooms.
 * SmartConfig and a hub's QR scan both end in the REFUSAL dialog, after which the found device's
 * data still shows but no save is offered or stored. The Zigbee tests search a hub until a joined
 * light and the done menu appear, then save the light as a channel of hub 3000001 and poll
 * CloudStandIn's entity record for the new name. Other tests cover a hub that cannot be searched,
 * a blank name, a missing Wi-Fi name, a device that does not answer, and re-importing a hub's
 * entities.
 */
package com.dalsaro.smarthome.devices;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.activity.AddDeviceActivity;
import com.dalsaro.smarthome.activity.AddWifiCameraActivity;
import com.dalsaro.smarthome.activity.AddWifiDeviceActivity;
import com.dalsaro.smarthome.activity.AddZigbeeActivity;
import com.dalsaro.smarthome.activity.ControlDeviceActivity;
import com.dalsaro.smarthome.activity.HomeAssistantActivity;
import com.dalsaro.smarthome.activity.MainActivity;
import com.dalsaro.smarthome.activity.UpdateDevicesActivity;
import com.dalsaro.smarthome.activity.WifiDeviceDetailsActivity;
import com.dalsaro.smarthome.activity.ZigbeeDetailActivity;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.data.repository.DeviceRepository;
import com.dalsaro.smarthome.model.ZigbeeChannel;
import com.dalsaro.smarthome.phone.Phone;
import com.dalsaro.smarthome.standin.CloudStandIn;
import com.google.gson.Gson;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;

import unnamed.ActivityInitializer;
import unnamed.EsptouchPostExecuteCoroutineKt;
import unnamed.EsptouchResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding devices (DESIGN jobs 16-20): the picker, SmartConfig, a hub's QR code, Zigbee, re-import. */
public class AddDeviceTest extends DeviceTestBase {
    /**
     * Every add flow begins signed in, on the picker.
     */
    private void openPicker() {
        signIn();
        phone.launch(AddDeviceActivity.class, null);
    }

    private boolean shown(int menuItem) {
        // The toolbar menu is read from whichever activity is on top; a missing item counts as not
        // shown, the same as a hidden one.
        MenuItem item = ((Toolbar) phone.top().findViewById(R.id.toolBar)).getMenu().findItem(menuItem);
        return item != null && item.isVisible();
    }

    @Test
    public void eachRowOfThePickerOpensItsAddScreen() {
        openPicker();
        // rows and screens are parallel arrays: the i-th picker row must open the i-th screen
        // class.
        int[] rows = {R.string.wifi_device, R.string.home_assistant, R.string.wifi_camera, R.string.zigbee};
        Class<?>[] screens = {AddWifiDeviceActivity.class, HomeAssistantActivity.class, AddWifiCameraActivity.class, AddZigbeeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            phone.click(text(rows[i]));
            assertTrue(phone.name(), screens[i].isInstance(phone.top()));
            // Presses back up to three times until the picker is on top; if three presses do not
            // reach it, the assertion below fails instead of the loop running on.
            for (int tries = 0; tries < 3 && !(phone.top() instanceof AddDeviceActivity); tries++) {
                phone.back();
            }
            assertTrue(phone.name(), phone.top() instanceof AddDeviceActivity);
        }
    }

    @Test
    public void smartConfigFindsTheDeviceAndShowsItsChannelsButTheLicenceRefusalLeavesNoSave() {
        openPicker();
        phone.click(text(R.string.wifi_device));
        phone.type("edtSSID", "HomeWiFi");
        phone.type("edtWifiPassword", "wifi-pass");
        phone.click("btnSearch");
        // The refusal dialog is allowed up to 20 seconds to appear while the search runs.
        assertEquals(REFUSAL, waitForDialog(20000));
        phone.click("OK");
        // the simulated device on the LAN: its info as read from it, its two switches
        assertEquals("SW2", textOf(R.id.tvDeviceModel));
        assertEquals("1193049", textOf(R.id.tvDeviceId));
        assertEquals("127.0.0.1", textOf(R.id.tvIPAddress));
        assertEquals(2, rows(R.id.rvChanels));
        assertTrue(phone.screen(), phone.screen().contains("Switch 1"));
        // After the refusal the save button stays hidden, and no device row for the netid was
        // written.
        assertFalse(shown(R.id.btnSave));
        assertNull(device("1193049"));
        // The Wi-Fi password is remembered for its SSID even though the device itself was not
        // saved.
        assertEquals("wifi-pass", new ActivityInitializer(app).getSavedPassword("HomeWiFi"));
    }

    @Test
    public void aHubsQrCodeLoadsItsEntitiesButTheLicenceRefusalLeavesNoSave() {
        openPicker();
        phone.click(text(R.string.home_assistant));
        phone.click("btnScan");
        assertTrue(phone.name(), phone.top() instanceof CaptureActivity);
        // the hub's code: netid, device key, activation code, the hub's token
        phone.scan("3000001\nhub-home-key\nACT-3000001\nha-token-3000001");
        assertEquals(REFUSAL, waitForDialog(10000));
        phone.click("OK");
        assertTrue(phone.top() instanceof HomeAssistantActivity);
        // its controllable entities; automations and groups are not offered
        assertEquals(14, rows(R.id.rvDevices));
        assertTrue(phone.screen(), phone.screen().contains("Living room light"));
        assertFalse(shown(R.id.btnSave));
        // The hub's stored channels stay at four, so the refusal wrote none of the listed
        // entities.
        assertEquals(4, channels(device("3000001")).size());
    }

    private void searchZigbee() {
        openPicker();
        phone.click(text(R.string.zigbee));
        // the hub lets devices join while the screen is open; a light joins and a poll finds it and
        // shows the save (the next poll does, when the first one answered before the menu was made)
        long end = System.currentTimeMillis() + 20000;
        // Loops while the list is empty or the done menu is hidden, for up to 20 seconds; each
        // pass lets work settle and then moves the main looper's clock ten seconds on, so the
        // screen's timed polls fire without real waiting.
        while ((rows(R.id.rvDevices) == 0 || !shown(R.id.menuDone)) && System.currentTimeMillis() < end) {
            phone.settle(200);
            shadowOf(phone.top().getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
    }

    @Test
    public void zigbeeSearchFindsTheJoinedDeviceWhichIsEditedAndSavedAsAChannel() {
        searchZigbee();
        // The entity id is light. followed by the address that the list row is labelled with.
        String entity = "light.0x00158d0004000001";
        phone.click("0x00158d0004000001");
        assertTrue(phone.name(), phone.top() instanceof ZigbeeDetailActivity);
        // A single space must count as no name, so the up menu is refused with a dialog.
        phone.type("edtDeviceName", " ");
        phone.menu("up");
        assertEquals("Vui lòng nhập tên thiết bị", waitForDialog(2000));
        phone.click("OK");
        phone.type("edtDeviceName", "Desk lamp");
        // Bedroom is picked here and checked later against the saved channel's room id.
        phone.pick("spnLocation", "Bedroom");
        phone.menu("up");
        assertTrue(phone.name(), phone.top() instanceof AddZigbeeActivity);
        assertTrue(phone.screen(), phone.screen().contains("Desk lamp"));
        assertTrue(shown(R.id.menuDone));
        phone.menu("menuDone");
        // the add screen answers OK, so the picker closes too
        assertTrue(phone.name(), phone.top() instanceof MainActivity);
        Channel saved = channel("3000001", entity);
        assertEquals("Desk lamp", saved.getName());
        assertEquals("Light", saved.getType());
        assertEquals(room("Bedroom").getId(), (int) saved.getRoomId());
        long end = System.currentTimeMillis() + 5000;
        // The new name reaches the hub's entity asynchronously, so the entity is polled for up to
        // 5 seconds before the exact friendly_name is checked.
        while (!CloudStandIn.entity("3000001", entity).contains("\"Desk lamp\"") && System.currentTimeMillis() < end) {
            phone.settle(100);
        }
        assertTrue(CloudStandIn.entity("3000001", entity).contains("\"friendly_name\":\"Desk lamp\""));
    }

    @Test
    public void aJoinedDeviceInAHubsGroupIsSavedInThatRoom() {
        searchZigbee();
        // Saved without opening its details, the light takes its room from the hub's Bedroom
        // group.
        phone.menu("menuDone");
        assertEquals(room("Bedroom").getId(), (int) channel("3000001", "light.0x00158d0004000001").getRoomId());
    }

    @Test
    public void aHubThatCannotBeSearchedIsReported() {
        // A hub with netid 3999999 that the search cannot reach; the add screen must report the
        // failure by toast.
        new DeviceRepository(app).insert(new Device("HA 3999999", "3999999", "gone-key", "gone-token", null, "Home Assistant", "", "Home Assistant", "", "", false, null, null));
        phone.launch(AddZigbeeActivity.class, null);
        // One second lets the failed search finish; the progress layout must then be hidden.
        phone.settle(1000);
        assertEquals(text(R.string.load_devices_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, phone.top().findViewById(R.id.layoutProgress).getVisibility());
    }

    @Test
    public void theBackKeyWithNoNameKeepsTheZigbeeDetailsOpen() {
        // The detail screen takes the channel as JSON in the data extra.
        ZigbeeChannel light = new ZigbeeChannel("Lamp", "{}", "light.0x00158d0004000001", "off", true, "Light", 1, "3000001", null, true);
        open(ZigbeeDetailActivity.class, new Intent().putExtra("data", new Gson().toJson(light)));
        phone.type("edtDeviceName", " ");
        // Back is sent as a raw down-and-up key pair, the path a hardware key takes, rather than
        // through phone.back.
        phone.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        phone.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Vui lòng nhập tên thiết bị", waitForDialog(2000));
        phone.click("OK");
        assertTrue(phone.name(), phone.top() instanceof ZigbeeDetailActivity);
    }

    @Test
    public void withoutAWifiNameTheSearchWaitsUntilThePhoneIsOnWifi() {
        phone.launch(AddDeviceActivity.class, null);
        // A WifiInfo whose SSID is the platform's unknown value, which the screen sees as the
        // phone being off Wi-Fi.
        WifiInfo none = ShadowWifiInfo.newInstance();
        shadowOf(none).setSSID("<unknown ssid>");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(none);
        phone.click(text(R.string.wifi_device));
        assertEquals("", textOf(R.id.edtSSID));
        // With no SSID the field stays empty and search is disabled.
        assertFalse(phone.find("btnSearch").isEnabled());
        // the user joins the Wi-Fi meanwhile (a launch puts the phone back on it) and comes back
        phone.launch(AddDeviceActivity.class, null);
        // Going back to the Wi-Fi screen rereads the connection, filling in the SSID and enabling
        // search.
        phone.back();
        assertEquals(Phone.WIFI, textOf(R.id.edtSSID));
        assertTrue(phone.find("btnSearch").isEnabled());
    }

    @Test
    public void aFoundDeviceThatDoesNotAnswerIsReported() throws Exception {
        phone.launch(AddWifiDeviceActivity.class, null);
        // SmartConfig's result names an address where no device answers
        EsptouchPostExecuteCoroutineKt.launchPostExecuteEsptouch((AddWifiDeviceActivity) phone.top(),
                Collections.singletonList(new EsptouchResult(true, false, InetAddress.getByName("127.0.0.2"))), "admin", "pass");
        assertEquals(text(R.string.can_not_read_device), waitForDialog(10000));
    }

    @Test
    public void aHubsEntitiesAreReimported() {
        signIn();
        Device hub = device("3000001");
        // Before the re-import the hub has its four channels.
        assertEquals(4, channels(hub).size());
        // the hub's control screen, as a long-press on its tile opens it, then its settings, whose
        // advanced part for a hub is the re-import
        open(ControlDeviceActivity.class, new Intent().putExtra("deviceId", hub.getId()));
        phone.click("btnSetting");
        phone.click("btnAdvanced");
        assertTrue(phone.name(), phone.top() instanceof UpdateDevicesActivity);
        // Waits up to 10 seconds for all 14 entities to be listed.
        assertTrue(waitForRows(R.id.rvDevices, 14, 10000));
        assertTrue(shown(R.id.btnSave));
        // Selecting all and saving stores every listed entity, taking the hub from 4 stored
        // channels to 14.
        phone.menu("itemSelectAll");
        phone.menu("btnSave");
        assertTrue(phone.name(), phone.top() instanceof WifiDeviceDetailsActivity);
        assertEquals(14, channels(hub).size());
        // a member of the hub's "Bedroom" group goes to that room
        assertEquals(room("Bedroom").getId(), (int) channel("3000001", "fan.bedroom_fan").getRoomId());
    }
}

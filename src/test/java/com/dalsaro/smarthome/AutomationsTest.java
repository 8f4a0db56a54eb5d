/*
 * Tests the automations list and its add, edit and delete screens. Each test either seeds data
 * with direct cloud calls, as another client would, or drives the screens and then reads the
 * stored result back. Schedules are checked in the switch's JSON through schedule, cloud links
 * through links, and hub automations through the entity state.
 */
package com.dalsaro.smarthome;

import android.widget.TimePicker;

import com.dalsaro.smarthome.activity.AddAutomationsActivity;
import com.dalsaro.smarthome.activity.AutomationHADetailActivity;
import com.dalsaro.smarthome.activity.AutomationsActivity;
import com.dalsaro.smarthome.activity.AutomationsDetailActivity;
import com.dalsaro.smarthome.activity.LinkAutomationActivity;
import com.dalsaro.smarthome.activity.LinkAutomationDetailActivity;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.data.repository.DeviceRepository;
import com.dalsaro.smarthome.standin.CloudStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The automations list and its screens (DESIGN jobs 41-45). */
public class AutomationsTest extends AutomationsTestBase {
    /** 07:30 on Sundays and Tuesdays: Ceiling light on, Wall lamp off. */
    private static final String SCHEDULE = "[{\"index\":-1,\"set\":1,\"enabled\":1,\"time\":450,\"recurrent\":5,\"mask\":3,\"state\":1}]";

    private JsonObject schedule(int slot) {
        // Reads the switch's current record from the cloud side and returns one slot of its
        // schedules array. The tests read slot 0, where both the SCHEDULE post and a newly added
        // schedule are expected.
        return JsonParser.parseString(CloudStandIn.wifiDevice(SWITCH)).getAsJsonObject().getAsJsonArray("schedules").get(slot).getAsJsonObject();
    }

    private JsonArray links() {
        // Lists the signed-in user's cloud links, sending the session token as the Authorization
        // header.
        return JsonParser.parseString(cloud("GET", "api/links", null, "Authorization", token())).getAsJsonArray();
    }

    @Test
    public void listShowsSchedulesLocalLinksHubAutomationsAndCloudLinks() {
        signInWithDevices();
        // Seeds one schedule, one device-local link from channel index 0 to index 1 on the same
        // switch, and one cloud link, so the list has a row of each kind.
        cloud("POST", "relay/" + SWITCH + "/schedules", SCHEDULE, "X-Device-Key", SWITCH_KEY);
        cloud("POST", "relay/" + SWITCH + "/links", "[{\"local_index\":0,\"remote_index\":1,\"remote_id\":\"" + SWITCH + "\",\"enabled\":1}]", "X-Device-Key", SWITCH_KEY);
        cloud("POST", "api/links", "{\"data\":[],\"enabled\":true,\"attributes\":{\"name\":\"Lamp follows light\",\"full\":false,\"type\":\"link\","
                + "\"source\":{\"entity_id\":\"switch.1\",\"trigger_state\":\"on\",\"device_id\":\"" + SWITCH + "\"},"
                + "\"target\":{\"entity_id\":\"switch.2\",\"device_id\":\"" + SWITCH + "\"}}}", "Authorization", token());
        openAutomations("Lamp follows light");
        assertTrue(phone.waitForText("Morning blind", 5000));
        String screen = phone.screen();
        // Mask 3 with state 1 reads back as the first channel on and the second off, and that
        // becomes the row's description.
        assertTrue(screen, screen.contains("\"Schedule 07:30\"") && screen.contains("\"Wall lamp off, Ceiling light turn on\""));
        assertTrue(screen, screen.contains("\"Liên kết Ceiling light ⇆ Wall lamp\""));
        assertTrue(screen, screen.contains("\"Night lights\"") && screen.contains("\"Ceiling light Living room → Wall lamp Living room\""));

        phone.menu("Add");
        assertTrue(phone.screen(), phone.screen().contains("\"Hẹn giờ\"") && phone.screen().contains("\"Liên kết nội bộ\""));
        phone.click("Liên kết");
        assertTrue(phone.top() instanceof LinkAutomationActivity);
    }

    @Test
    public void aDeviceThatCannotBeReadShowsAnError() {
        signInWithDevices();
        new DeviceRepository(RuntimeEnvironment.getApplication()).insert(
                new Device("Old plug", "1999999", "old-key", null, null, "Generic Wi-Fi Device", "ready", "SW1", "", "", true, null, null));
        openAutomations("Old plug");
        // The expected text places the error status directly under the device's name in the screen
        // dump.
        assertTrue(phone.screen(), phone.screen().contains("\"Old plug\"\n    [tvStatus] \"" + text(R.string.can_not_read_device) + "\""));
    }

    @Test
    public void addAScheduleWithDaysTimeAndChannelStates() {
        signInWithDevices();
        openAutomations("Night lights");
        phone.menu("Add");
        phone.click("Hẹn giờ");
        assertTrue(phone.top() instanceof AddAutomationsActivity);
        // The typed 07:30 must be stored as 450 minutes from midnight, 7 × 60 + 30.
        phone.type("timePicker", "07:30");
        phone.click("Mon");
        phone.click("Wed");
        phone.click("Living room switch");
        phone.click("Ceiling light");
        phone.click("Fan");
        phone.menu("up");
        phone.click("Ceiling light");
        phone.menu("Save");
        answerDialog(R.string.add_new_automation_success, "OK");

        JsonObject slot = schedule(0);
        assertEquals(1, slot.get("set").getAsInt());
        assertEquals(450, slot.get("time").getAsInt());
        // Monday and Wednesday give bits 2 and 8, so recurrent is 10. Sunday and Tuesday in
        // SCHEDULE give 5, so the days start at bit 1 for Sunday.
        assertEquals(2 + 8, slot.get("recurrent").getAsInt());
        // The first and third channels are bits 1 and 4, and state 1 turns on only the first.
        assertEquals(1 + 4, slot.get("mask").getAsInt());
        assertEquals(1, slot.get("state").getAsInt());
        assertTrue(phone.top() instanceof AutomationsActivity);
        assertTrue(phone.waitForText("Schedule 07:30", 5000));
    }

    @Test
    public void aCancelledPickForAnotherDeviceLeavesTheScheduleOnTheFirst() {
        signInWithDevices();
        phone.launch(AddAutomationsActivity.class, null);
        phone.click("Living room switch");
        phone.click("Ceiling light");
        phone.menu("up");
        phone.click("Bedroom curtain");
        // Backing out of the second device's picker must keep the first pick, so the schedule
        // still lands on the switch with its first channel on.
        phone.back();
        phone.click("Ceiling light");
        phone.menu("Save");
        answerDialog(R.string.add_new_automation_success, "OK");
        assertEquals(1, schedule(0).get("state").getAsInt());
    }

    @Test
    public void editThenDeleteASchedule() {
        signInWithDevices();
        cloud("POST", "relay/" + SWITCH + "/schedules", SCHEDULE, "X-Device-Key", SWITCH_KEY);
        openAutomations("Schedule 07:30");
        phone.click("Schedule 07:30");
        assertTrue(phone.top() instanceof AutomationsDetailActivity);
        // The detail screen opens with the stored 450 shown as hour 7.
        assertEquals(7, ((TimePicker) phone.find("timePicker")).getHour());
        phone.type("timePicker", "08:30");
        phone.click("Wall lamp");
        phone.menu("Save");
        answerDialog(R.string.save_automation_success, "OK");
        assertEquals(510, schedule(0).get("time").getAsInt());
        // Tapping Wall lamp adds its bit 2 to the state (1 + 2 = 3), while the time becomes 8 × 60
        // + 30 = 510 and the days stay at 5.
        assertEquals(3, schedule(0).get("state").getAsInt());
        assertEquals(5, schedule(0).get("recurrent").getAsInt());

        assertTrue(phone.waitForText("Schedule 08:30", 5000));
        phone.click("Schedule 08:30");
        phone.click("btnDeleteAutomation");
        // Deleting clears the slot's set flag, and slot 0 itself is still there to read.
        assertEquals(0, schedule(0).get("set").getAsInt());
        assertTrue(phone.top() instanceof AutomationsActivity);
        // The list may still show the old row briefly, so waitFor gives it time to reload before
        // the final check.
        waitFor(() -> !phone.screen().contains("Schedule 08:30"));
        assertFalse(phone.screen().contains("Schedule 08:30"));
    }

    @Test
    public void turnAHubAutomationOffAndOn() {
        signInWithDevices();
        openAutomations("Night lights");
        // The first pass turns the enabled automation off and the second turns it back on. Before
        // each pass, the list must show the opposite of the state about to be set.
        for (String state : new String[] {"off", "on"}) {
            waitForRow("Night lights", state.equals("off") ? "On" : "Off");
            phone.click("Night lights");
            assertTrue(phone.top() instanceof AutomationHADetailActivity);
            phone.click("swAutomation");
            phone.menu("Save");
            answerDialog(R.string.save_automation_success, "OK");
            // The hub entity's stored state shows whether the save reached the cloud.
            String entity = CloudStandIn.entity("3000001", "automation.night_lights");
            assertEquals(state, JsonParser.parseString(entity).getAsJsonObject().get("state").getAsString());
            assertTrue(phone.top() instanceof AutomationsActivity);
        }
        waitForRow("Night lights", "On");
    }

    /** Waits for the list to show this row with this state (the list reloads when it shows again). */
    private void waitForRow(String name, String state) {
        // Matches the quoted name followed, after any whitespace, by its tvStatus line with the
        // quoted state, which is how the screen dump lays out a row.
        java.util.regex.Pattern row = java.util.regex.Pattern.compile("\"" + name + "\"\\s*\\[tvStatus\\] \"" + state + "\"");
        long end = System.currentTimeMillis() + 10000;
        // Polls every 100 ms for up to 10 seconds, then asserts once more so a timeout fails with
        // the screen dump as its message.
        while (!row.matcher(phone.screen()).find() && System.currentTimeMillis() < end) {
            phone.settle(100);
        }
        assertTrue(phone.screen(), row.matcher(phone.screen()).find());
    }

    @Test
    public void createEditAndDeleteACloudLink() {
        signInWithDevices();
        openAutomations("Night lights");
        phone.menu("Add");
        phone.click("Liên kết");
        phone.click("source");
        phone.click("Ceiling light");
        phone.menu("up");
        phone.click("destination");
        phone.click("Wall lamp");
        phone.menu("up");
        phone.menu("Save");
        assertEquals("Vui lòng nhập tên liên kết", waitForDialog(5000));
        phone.click("OK");
        // Saving without a name must raise a dialog and store nothing.
        assertTrue(links().size() == 0);
        phone.type("edtName", "Lamp follows light");
        phone.menu("Save");
        assertEquals("Lưu thành công", waitForDialog(5000));
        phone.click("OK");
        JsonObject link = links().get(0).getAsJsonObject();
        assertEquals("switch.2", link.getAsJsonObject("attributes").getAsJsonObject("target").get("entity_id").getAsString());
        // A plain link stores one data entry, and after swFull is switched on the same link holds
        // two.
        assertEquals(1, link.getAsJsonArray("data").size());

        assertTrue(phone.waitForText("Lamp follows light", 5000));
        phone.click("Lamp follows light");
        assertTrue(phone.top() instanceof LinkAutomationDetailActivity);
        phone.type("edtName", "Lamp and light");
        phone.click("swFull");
        phone.menu("Save");
        assertEquals("Lưu thành công", waitForDialog(5000));
        phone.click("OK");
        // Editing must update the existing link rather than add a second one.
        assertEquals(1, links().size());
        link = links().get(0).getAsJsonObject();
        assertEquals("Lamp and light", link.getAsJsonObject("attributes").get("name").getAsString());
        assertEquals(2, link.getAsJsonArray("data").size());

        assertTrue(phone.waitForText("Lamp and light", 5000));
        phone.click("Lamp and light");
        phone.click("btnDelete");
        assertEquals("Xóa liên kết thành công", waitForDialog(5000));
        phone.click("OK");
        assertEquals(0, links().size());
    }
}

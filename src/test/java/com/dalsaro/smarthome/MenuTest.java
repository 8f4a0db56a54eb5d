/*
 * Signs in and opens the menu. For each row label in turn, it clicks the row, waits up to five
 * seconds for the expected activity, then goes back and waits for MenuActivity before the next
 * row. The LinkedHashMap keeps the rows in insertion order, so they are visited as written. A
 * failure names the row and the screen that was reached.
 */
package com.dalsaro.smarthome;

import android.app.Activity;

import com.dalsaro.smarthome.activity.AboutActivity;
import com.dalsaro.smarthome.activity.AccountActivity;
import com.dalsaro.smarthome.activity.AddDeviceActivity;
import com.dalsaro.smarthome.activity.AutomationsActivity;
import com.dalsaro.smarthome.activity.BackUpActivity;
import com.dalsaro.smarthome.activity.MenuActivity;
import com.dalsaro.smarthome.activity.RoomsActivity;
import com.dalsaro.smarthome.activity.ScriptsActivity;
import com.dalsaro.smarthome.activity.ShareDevicesActivity;
import com.dalsaro.smarthome.activity.SupportActivity;
import com.dalsaro.smarthome.activity.UpdateActivity;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/** The menu reaches every section (DESIGN job 12). */
public class MenuTest extends CloudTestBase {
    @Test
    public void eachRowOpensItsSection() {
        signIn();
        phone.click("btnMenu");
        assertTrue(phone.top() instanceof MenuActivity);
        // Keys are the visible row texts the phone clicks by, and values are the activities they
        // must open.
        Map<String, Class<? extends Activity>> rows = new LinkedHashMap<>();
        rows.put("Rooms", RoomsActivity.class);
        rows.put("Scenes", ScriptsActivity.class);
        rows.put("Automations", AutomationsActivity.class);
        rows.put("Add device", AddDeviceActivity.class);
        rows.put("Firmware update", UpdateActivity.class);
        rows.put("Account", AccountActivity.class);
        rows.put("About", AboutActivity.class);
        rows.put("Support", SupportActivity.class);
        rows.put("Backups", BackUpActivity.class);
        rows.put("Share devices", ShareDevicesActivity.class);
        for (Map.Entry<String, Class<? extends Activity>> row : rows.entrySet()) {
            phone.click(row.getKey());
            assertTrue(row.getKey() + " on " + phone.name(), waitForScreen(row.getValue(), 5000));
            // Going back and confirming the menu is on top before the next click makes each row's
            // click land on the menu, not on the section opened before.
            phone.back();
            assertTrue(waitForScreen(MenuActivity.class, 5000));
        }
    }
}

package com.dalsaro.smarthome;

import android.app.Activity;
import android.app.Application;

import com.dalsaro.smarthome.activity.AutomationsActivity;
import com.dalsaro.smarthome.data.repository.DeviceRepository;
import com.dalsaro.smarthome.data.repository.SceneRepository;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.ActivityInitializer;

import static org.junit.Assert.assertTrue;

/** Signs in with the data file's account and waits until its devices and scene are in the app. */
public abstract class AutomationsTestBase extends CloudTestBase {
    /** The living room switch: switch.1 "Ceiling light", switch.2 "Wall lamp", switch.3 "Fan". */
    protected static final String SWITCH = "1193046";
    protected static final String SWITCH_KEY = "sw3-living-key";

    protected void signInWithDevices() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 15000;
        while ((new DeviceRepository(app).findAll().size() < 4 || new SceneRepository(app).findAll().isEmpty())
                && System.currentTimeMillis() < end) {
            phone.settle(100);
        }
        assertTrue("devices imported", new DeviceRepository(app).findAll().size() == 4);
    }

    /** Opens a section from the home's menu. */
    protected void openFromMenu(String row, Class<? extends Activity> screen) {
        phone.click("btnMenu");
        phone.click(row);
        assertTrue(phone.screen(), waitForScreen(screen, 5000));
    }

    /** Opens the automations list from the menu and waits for a text in its groups. */
    protected void openAutomations(String waitFor) {
        openFromMenu("Automations", AutomationsActivity.class);
        assertTrue(phone.screen(), phone.waitForText(waitFor, 10000));
    }

    /** Calls the stand-in cloud as another client would (a device's own app, another phone). */
    protected static String cloud(String method, String path, String json, String header, String value) {
        Request.Builder request = new Request.Builder().url("http://api.vendor.example:8100/" + path).header(header, value);
        request.method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            assertTrue(method + " " + path + ": " + response.code(), response.isSuccessful());
            return response.body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected String token() {
        return new ActivityInitializer(RuntimeEnvironment.getApplication()).getUserLogin().getToken();
    }
}

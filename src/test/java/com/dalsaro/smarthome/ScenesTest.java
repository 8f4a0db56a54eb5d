/*
 * Takes one scene through its whole life in a single test: it is created with two channels, run
 * from its tile on the home, edited to swap a channel, then deleted. Results are checked in the
 * database through scene, which maps each channel of the named scene to the state it sets. The
 * light's state is checked on the CloudStandIn switch through lightState, which is polled until
 * the light reports on. The steps depend on each other, so each later part starts from the screen
 * and data the earlier part left.
 */
package com.dalsaro.smarthome;

import android.app.Application;

import com.dalsaro.smarthome.activity.AddScriptActivity;
import com.dalsaro.smarthome.activity.MainActivity;
import com.dalsaro.smarthome.activity.ScriptDetailActivity;
import com.dalsaro.smarthome.activity.ScriptsActivity;
import com.dalsaro.smarthome.activity.SelectChannelsActivity;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.Scene;
import com.dalsaro.smarthome.data.repository.SceneRepository;
import com.dalsaro.smarthome.data.repository.SceneStatusRepository;
import com.dalsaro.smarthome.standin.CloudStandIn;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Scenes: list, add with chosen channels, run from the home, change their channels, delete (DESIGN job 46). */
public class ScenesTest extends AutomationsTestBase {
    /** The scene's channels by name, with the state it sets each to; null when there is no such scene. */
    private Map<String, String> scene(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Lets pending work run before reading the repositories.
        phone.settle(300);
        for (Scene scene : new SceneRepository(app).findAll()) {
            if (scene.getName().equals(name)) {
                // TreeMap sorts channels by name, so the String.valueOf form in the asserts is
                // stable, for example {Ceiling light=on, Fan=off}.
                Map<String, String> states = new TreeMap<>();
                for (Channel channel : new SceneStatusRepository(app).findAllChannelBySceneId(scene.getId())) {
                    states.put(channel.getName(), channel.getStatus());
                }
                return states;
            }
        }
        // Returning null rather than an empty map tells a deleted scene apart from one with no
        // channels.
        return null;
    }

    /** The ceiling light's state on the stand-in's switch. */
    private static String lightState() {
        // Parses the switch's JSON and returns the state string of the first entry in its channels
        // array.
        return JsonParser.parseString(CloudStandIn.wifiDevice(SWITCH)).getAsJsonObject().getAsJsonArray("channels")
                .get(0).getAsJsonObject().get("state").getAsString();
    }

    @Test
    public void addListChangeChannelsAndDeleteAScene() {
        signInWithDevices();
        openFromMenu("Scenes", ScriptsActivity.class);
        assertTrue(phone.waitForText("Good night", 5000));
        phone.menu("Add");
        assertTrue(phone.top() instanceof AddScriptActivity);
        phone.type("edtDeviceName", "Movie night");
        phone.pick("spnLocation", "Living room");
        phone.click("btnSelectDevices");
        assertTrue(phone.top() instanceof SelectChannelsActivity);
        // Both channels are ticked and the screen goes up. Ceiling light is then clicked on the
        // add screen, and the map below expects it on, with Fan off.
        phone.click("Ceiling light");
        phone.click("Fan");
        phone.menu("up");
        phone.click("Ceiling light");
        phone.menu("Save");
        assertTrue(phone.top() instanceof ScriptsActivity);
        assertTrue(phone.waitForText("Movie night", 5000));
        assertEquals("{Ceiling light=on, Fan=off}", String.valueOf(scene("Movie night")));

        // run from the home's tile: the stand-in's switch turns the light on
        phone.back();
        phone.back();
        assertTrue(waitForScreen(MainActivity.class, 5000));
        phone.click("btnList");
        phone.click("Living room");
        // The tile's text has the scene name and its room on two lines.
        assertTrue(phone.waitForText("Movie night\nLiving room", 5000));
        phone.click("Movie night\nLiving room");
        // Polls the switch for up to ten seconds of wall time, settling 100 ms per round. If time
        // runs out, the assert below reports the last state.
        long end = System.currentTimeMillis() + 10000;
        while (!lightState().equals("on") && System.currentTimeMillis() < end) {
            phone.settle(100);
        }
        assertEquals("on", lightState());

        openFromMenu("Scenes", ScriptsActivity.class);
        assertTrue(phone.waitForText("Movie night", 5000));
        phone.click("Movie night");
        assertTrue(phone.top() instanceof ScriptDetailActivity);
        phone.click("btnSelectDevices");
        // The selection screen must show Fan already ticked, as saved in the scene.
        assertTrue(phone.screen(), phone.screen().contains("CheckBox (on) \"Fan\""));
        // Fan is unticked and Wall lamp ticked, then Wall lamp is clicked after going up. The map
        // below expects Fan gone, Wall lamp on and Ceiling light off.
        phone.click("Fan");
        phone.click("Wall lamp");
        phone.menu("up");
        phone.click("Wall lamp");
        phone.menu("Save");
        assertTrue(phone.top() instanceof ScriptsActivity);
        assertEquals("{Ceiling light=off, Wall lamp=on}", String.valueOf(scene("Movie night")));

        phone.click("Movie night");
        phone.click("btnDelete");
        assertTrue(phone.top() instanceof ScriptsActivity);
        // scene returns null once no scene has this name.
        assertEquals(null, scene("Movie night"));
        assertTrue(phone.screen().contains("Good night") && !phone.screen().contains("Movie night"));
    }
}

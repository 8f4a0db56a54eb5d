/*
 * Walks from the home menu to About and then to Support as a signed-in user, checking that About
 * shows the version text and that three links leave the app. The links are not followed. The test
 * collects the intents sent outside the app and requires exactly three ACTION_VIEW intents, in tap
 * order, with the expected URIs.
 */
package com.dalsaro.smarthome;

import android.content.Intent;

import com.dalsaro.smarthome.activity.AboutActivity;
import com.dalsaro.smarthome.activity.MenuActivity;
import com.dalsaro.smarthome.activity.SupportActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** About and Support (DESIGN job 49), from the menu: the version, and the links that open outside the app. */
public class AboutSupportTest extends CloudTestBase {
    @Test
    public void aboutShowsTheVersionAndTheLinksOpenOutsideTheApp() {
        signIn();
        phone.click("btnMenu");
        phone.click("About");
        assertTrue(waitForScreen(AboutActivity.class, 5000));
        assertTrue(phone.screen(), phone.screen().contains("Version 1.5.11"));
        phone.click("tvWebsite");
        // Back from About must land on the menu screen, which the next wait confirms before
        // Support is tapped.
        phone.back();
        assertTrue(waitForScreen(MenuActivity.class, 5000));
        phone.click("Support");
        assertTrue(waitForScreen(SupportActivity.class, 5000));
        phone.click("tvSupport");
        phone.click("tvError");
        assertEquals(Arrays.asList(Intent.ACTION_VIEW + " https://company.example",
                Intent.ACTION_VIEW + " https://fb.com/example-support-page",
                Intent.ACTION_VIEW + " http://ticket.support.example"),
                phone.outsideIntents().stream().map(i -> i.getAction() + " " + i.getData()).collect(Collectors.toList()));
    }
}

/*
 * Asks the package manager for the app's launch intent, starts it on the phone as a LoginActivity,
 * and checks that the email and password fields and the sign-in, register and reset buttons can
 * all be found by their ids.
 */
package com.dalsaro.smarthome;

import android.content.Intent;

import com.dalsaro.smarthome.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app starts at its launcher, the login screen, with its fields and buttons. */
public class LauncherTest extends CloudTestBase {
    @Test
    public void startsAtTheLoginScreen() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        assertNotNull("the manifest names a launcher", start);
        assertTrue(phone.launch(LoginActivity.class, start) instanceof LoginActivity);
        // Each id is looked up on the current screen, and the failure message prints that screen,
        // so a missing view shows what was there instead.
        for (String view : new String[] {"edtEmail", "edtPassword", "btnSignIn", "btnRegister", "btnResetPassword"}) {
            assertNotNull(view + " on " + phone.screen(), phone.find(view));
        }
    }
}

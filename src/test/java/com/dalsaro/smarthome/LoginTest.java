/*
 * Drives the login screen through the phone helper from CloudTestBase and reads the outcome back
 * from the stored session, using an ActivityInitializer built on the top activity. A correct
 * sign-in must reach MainActivity with the user's name and email stored. After two seconds of
 * settling the home must still be on top, and the preferences must not hold the password. A wrong
 * password, or a missing one, must show the matching dialog text, and a wrong password must leave
 * no user stored.
 */
package com.dalsaro.smarthome;

import com.dalsaro.smarthome.activity.LoginActivity;
import com.dalsaro.smarthome.activity.MainActivity;

import org.junit.Test;

import unnamed.ActivityInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging in (DESIGN job 2) against the stand-in cloud. */
public class LoginTest extends CloudTestBase {
    @Test
    public void signInSavesTheSessionAndOpensTheHome() {
        assertTrue(signIn() instanceof MainActivity);
        ActivityInitializer session = new ActivityInitializer(phone.top());
        assertEquals("Ann", session.getUserLogin().getName());
        assertEquals(EMAIL, session.getUserLogin().getEmail());
    }

    @Test
    public void theSessionKeepsNoPasswordAndStaysOnTheHome() {
        signIn();
        // Two seconds of settling lets any delayed work run before the checks, so a session
        // dropped later would still be caught.
        phone.settle(2000);
        assertTrue(phone.top() instanceof MainActivity);
        ActivityInitializer session = new ActivityInitializer(phone.top());
        assertTrue(session.isLoggedIn());
        // Every stored preference value is scanned, so the password can't be kept under any key.
        assertFalse(session.prefs.getAll().containsValue(PASSWORD));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        launch();
        phone.type("edtEmail", EMAIL);
        phone.type("edtPassword", "not-" + PASSWORD);
        phone.click("btnSignIn");
        assertEquals(text(R.string.sign_in_failed), waitForDialog(10000));
        assertTrue(phone.top() instanceof LoginActivity);
        assertNull(new ActivityInitializer(phone.top()).getUserLogin());
    }

    @Test
    public void emptyFieldsAskForEmailAndPassword() {
        launch();
        // Only the email is typed, and the password field stays empty.
        phone.type("edtEmail", EMAIL);
        phone.click("btnSignIn");
        assertEquals(text(R.string.please_input_email_and_password), waitForDialog(2000));
    }
}

package com.dalsaro.smarthome;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dalsaro.smarthome.activity.LoginActivity;
import com.dalsaro.smarthome.data.JavisDatabase;
import com.dalsaro.smarthome.phone.Phone;
import com.dalsaro.smarthome.standin.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Base of the tests that run the app against the stand-in cloud: starts the stand-in once, puts it
 * back to its data file (stubs/standin-data.json) before each test, and drives the app's screens
 * with the Phone driver, from the launcher on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestBase {
    /** The account in the data file, whose cloud holds Wi-Fi devices, a hub and a scene. */
    protected static final String EMAIL = "ann@example.com";
    protected static final String PASSWORD = "secret1";

    protected Phone phone;

    @BeforeClass
    public static void startCloud() {
        CloudStandIn.start();
    }

    @Before
    public void resetCloud() {
        CloudStandIn.reset();
        // The view models are built with the first test's application (the view-model factory keeps
        // it), so each test opens its own empty database before any screen does.
        JavisDatabase.destroyInstance();
        JavisDatabase.getInstance(RuntimeEnvironment.getApplication());
        phone = new Phone();
    }

    /** The database outlives a test's application: the next test (of any class) opens its own. */
    @After
    public void closeDatabase() {
        JavisDatabase.destroyInstance();
    }

    /** Opens the launcher screen, as starting the app does. */
    protected Activity launch() {
        return phone.launch(LoginActivity.class, null);
    }

    /** Starts the app and signs in; waits until the login screen has gone. */
    protected Activity signIn(String email, String password) {
        launch();
        phone.type("edtEmail", email);
        phone.type("edtPassword", password);
        phone.click("btnSignIn");
        assertTrue("signed in as " + email + ":\n" + phone.screen(), waitForScreenOtherThan(LoginActivity.class, 15000));
        return phone.top();
    }

    protected Activity signIn() {
        return signIn(EMAIL, PASSWORD);
    }

    /** Waits up to ms for the screen on top to be of this type. */
    protected boolean waitForScreen(Class<? extends Activity> type, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!type.isInstance(phone.top()) && System.currentTimeMillis() < end) {
            phone.settle(100);
        }
        return type.isInstance(phone.top());
    }

    private boolean waitForScreenOtherThan(Class<? extends Activity> type, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (type.isInstance(phone.top()) && System.currentTimeMillis() < end) {
            phone.settle(100);
        }
        return !type.isInstance(phone.top());
    }

    /** Waits up to ms for a dialog to show, and returns its message (the screen's texts if none shows). */
    protected String waitForDialog(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            phone.settle(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                TextView message = dialog.findViewById(android.R.id.message);
                return message == null ? "" : message.getText().toString();
            }
        } while (System.currentTimeMillis() < end);
        return "no dialog on " + phone.screen();
    }

    /** Waits for a dialog with this string resource as its message, and presses its button. */
    protected void answerDialog(int message, String button) {
        assertEquals(phone.top().getString(message), waitForDialog(10000));
        phone.click(button);
    }

    protected String text(int resource) {
        return phone.top().getString(resource);
    }
}

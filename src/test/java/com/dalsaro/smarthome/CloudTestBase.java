package com.dalsaro.smarthome;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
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

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
    private boolean signedIn;

    @BeforeClass
    public static void startCloud() {
        CloudStandIn.start();
    }

    @Before
    public void resetCloud() {
        CloudStandIn.reset();
        JavisDatabase.destroyInstance();
        // The view models are built with the first test's application (the view-model factory
        // keeps it): this test's own database is opened before any of them asks for one.
        JavisDatabase.getInstance(RuntimeEnvironment.getApplication());
        phone = new Phone();
    }

    /**
     * Each test's app has its own files, but the database instance is static: let the app's
     * background work (the import after a sign-in) end, then drop the instance it opened.
     */
    @After
    public void closeDatabase() {
        if (signedIn) {
            phone.settle(1500);
        }
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 50 && tasks.getActiveCount() > 0; i++) {
            phone.settle(100);
        }
        JavisDatabase.destroyInstance();
    }

    /** Runs a database call off the main thread, as Room requires, and returns its result. */
    protected static <T> T onDisk(Callable<T> call) {
        try {
            return Executors.newSingleThreadExecutor().submit(call).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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
        signedIn = true;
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

    /** Waits up to 10 s for the condition to hold; true when it does. */
    protected boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            phone.settle(100);
        }
        return true;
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

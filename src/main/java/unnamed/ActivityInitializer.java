package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsaro.smarthome.model.UserLogin;

/**
 * The signed-in user's session, kept in the app's shared preferences, with the Wi-Fi passwords and
 * camera push sessions saved beside it (keyed by SSID and by camera netid).
 */
public class ActivityInitializer {
    public static final String PREFS_NAME = "javis_session";
    public static final String KEY_LOGGED_IN = "logged_in";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_NAME = "name";
    public static final String EMAIL_KEY = "email";
    public static final String PASSWORD_KEY = "password";
    public static final String KEY_FCM_TOKEN = "fcm_token";

    public final SharedPreferences prefs;
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public ActivityInitializer(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.preferences = this.prefs;
        this.editor = this.prefs.edit();
    }

    public void saveLogin(boolean loggedIn, String token, String name, String email) {
        editor.putBoolean(KEY_LOGGED_IN, loggedIn)
                .putString(KEY_TOKEN, token)
                .putString(KEY_NAME, name)
                .putString(EMAIL_KEY, email)
                .remove(PASSWORD_KEY)
                .apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public boolean hasSession() {
        return isLoggedIn();
    }

    public boolean isEnabled() {
        return isLoggedIn();
    }

    public boolean shouldRun() {
        return isLoggedIn();
    }

    /** The signed-in user, or null when nobody is signed in. */
    public UserLogin getUserLogin() {
        if (!isLoggedIn()) {
            return null;
        }
        return new UserLogin(prefs.getString(EMAIL_KEY, ""), prefs.getString(KEY_NAME, ""), null, null,
                prefs.getString(KEY_TOKEN, ""));
    }

    public UserLogin getLogin() {
        return getUserLogin();
    }

    public UserLogin getLoggedUser() {
        return getUserLogin();
    }

    public UserLogin currentLogin() {
        return getUserLogin();
    }

    public String getSavedPassword(String ssid) {
        return prefs.getString(ssid, "");
    }

    public String getWifiPassword(String ssid) {
        return getSavedPassword(ssid);
    }

    /** The push session of the camera with this netid; 0 when push is off. */
    public int getSessionHandle(String netId) {
        return prefs.getInt(netId, 0);
    }

    public String getFcmToken() {
        return prefs.getString(KEY_FCM_TOKEN, "");
    }
}

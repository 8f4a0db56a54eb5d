package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.UUID;

/**
 * The phone's Wi-Fi as SmartConfig needs it, and the ids that a camera login carries.
 */
public final class CommonUtils {
    private static final String CLIENT_ID = UUID.randomUUID().toString();
    private final WifiManager wifiManager;

    public CommonUtils(Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The SSID of the network the phone is on, without the quotes Android adds; null off Wi-Fi. */
    public String getCurrentSsid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The SSID that SmartConfig sends for the one typed: the current network's own form when they match. */
    public String resolveSsid(String ssid) {
        String current = getCurrentSsid();
        return current != null && current.equalsIgnoreCase(ssid) ? current : ssid;
    }

    /** This phone's id towards cameras, the same for every login of this run. */
    public static String getDeviceUuid() {
        return CLIENT_ID;
    }

    public static String getLoginParameter() {
        return CLIENT_ID;
    }

    /** A fresh token for one camera login. */
    public static String getRandomToken() {
        return UUID.randomUUID().toString();
    }

    public static String nextSessionId() {
        return getRandomToken();
    }
}

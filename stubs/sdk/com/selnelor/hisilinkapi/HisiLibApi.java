// Stand-in for the HisiLink native library behind the vendor's HisiLibApi (src/main/java, left out of
// the build): the same static methods, in Java. setNetworkInfo packs the Wi-Fi settings into the
// message to send. No device listens here, so startMulticast only stands for the sending: it blocks
// until stopMulticast (a stop that comes first ends it at once).
package com.selnelor.hisilinkapi;

import java.nio.charset.StandardCharsets;

public class HisiLibApi {
    private static byte[] message = new byte[0];
    private static boolean armed;

    public static synchronized int setNetworkInfo(int HisiChannel, int HisiAuthMode, int HisiCipherMode,
                                                  int HisiKeyIndex, String ssid, String password, String token) {
        message = (ssid + '\0' + password + '\0' + token).getBytes(StandardCharsets.UTF_8);
        armed = true;
        return 0;
    }

    public static synchronized byte[] getMessageToSend() {
        return message;
    }

    public static synchronized int startMulticast() {
        try {
            while (armed) {
                HisiLibApi.class.wait();
            }
        } catch (InterruptedException e) {
            return -1;
        }
        return 0;
    }

    public static synchronized int stopMulticast() {
        armed = false;
        HisiLibApi.class.notifyAll();
        return 0;
    }
}

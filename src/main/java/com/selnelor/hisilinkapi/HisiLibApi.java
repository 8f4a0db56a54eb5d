/*
 * Static JNI bindings to the HisiLink native library for passing network settings and driving
 * multicast.
 */
package com.selnelor.hisilinkapi;

import android.util.Log;

// Java侧函数声明
public class HisiLibApi {

    // 加载 libHisiLink.so 库
    static {
        try {
            System.loadLibrary("HisiLink");
        } catch (UnsatisfiedLinkError e) {
            // Only logs on failure; the class still initialises, and each native method then
            // throws UnsatisfiedLinkError when called.
            Log.e("LinkBell", "Load HisiLink.so fail:" + e.getMessage());
        }
    }

    public static native int setNetworkInfo(int HisiChannel, int HisiAuthMode, int HisiCipherMode,
                                            int HisiKeyIndex,
                                            String ssid, String password, String token);

    public static native String getPassword(String token);

    public static native byte[] getMessageToSend();

    public static native int startMulticast();

    public static native int stopMulticast();

}

/*
 * Sets up the camera SDK and the API client's base URL, read from string resources, when the
 * application process starts. It then signs a fixed path and timestamp with computeSignature, an
 * MD5 over key, path and timestamp, and writes the result and its Base64-decoded form to the debug
 * log.
 */
package com.dalsaro.smarthome.app;

import android.app.Application;
import android.util.Base64;
import android.util.Log;

import com.dalsaro.smarthome.R;
import com.rallaria.easycamsdk.EasyCamApi;

import unnamed.ApiServiceKt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

public class JavisApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        EasyCamApi.getInstance().init();
        // The cloud's address is a setting of the app.
        ApiServiceKt.setApiBaseUrl(getString(R.string.api_base_url));

        long seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        String md5 = computeSignature("/api/v6.2_a/tv", 1586712451L);
        Log.d("Quang", md5);
        String md6 = new String(Base64.decode(md5, Base64.DEFAULT));

        Log.d("Quang", md6);

    }

    // MD5 of key + path + timestamp, returned as the raw digest bytes in a String
    public String computeSignature(String path, long timestamp) {
        String result = "";
        String keyAct = "YOUR_API_SIGNING_KEY";
        // The parts are joined with no separator, so path "/api/v6.2_a/tv" and timestamp
        // 1586712451 give the key followed by "/api/v6.2_a/tv1586712451".
        String keyString = keyAct + path + timestamp;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(keyString.getBytes());
            byte[] messageDigest = digest.digest();
            // The 16 digest bytes go into the String through the default charset rather than as
            // hex text.
            result = new String(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return (result);
    }
}

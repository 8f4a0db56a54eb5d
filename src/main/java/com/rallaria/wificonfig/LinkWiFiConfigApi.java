/*
 * Sends Wi-Fi credentials to a device over two channels: a native multicast started through
 * HisiLibApi on its own thread, and a repeating sound transmission that splits the SSID and
 * passwords into short segments and plays them one after another with VoicePlayer.
 * startSmartConfig sets up both and returns at once; stopSmartConfig stops the multicast, joins
 * its thread and ends the sound loop. The send thread and the player's end callback share
 * mSinVoiceStep, mLastSinVoiceStep and wifiSyncMsgList: the thread plays the segment at
 * mLastSinVoiceStep and sets -1, and the callback advances the index, wrapping to 0, which
 * triggers the next play.
 */
package com.rallaria.wificonfig;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.selnelor.hisilinkapi.HisiLibApi;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

public final class LinkWiFiConfigApi {
    public volatile boolean mSinVoiceSendThreadRun;
    public Thread mSinvoiceSendThread;
    public Thread mSmartConfigThread;
    public VoicePlayer mVoicePlayer;
    public static final String TAG = "EC_SDK";
    /**
     * Each character stands for its own index: codeBook[i] encodes segment numbers, counts and
     * field lengths, e.g. index 8 is '8' and index 10 is 'a'.
     */
    public static final String DEFAULT_CODE_BOOK = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@_~!#$%^&*,:;./\\[]{}<>|`+-=\"()?'";

    public static LinkWiFiConfigApi mInstance;
    public static LinkWiFiConfigApi getInstance() {
        if (mInstance == null) {
            mInstance = new LinkWiFiConfigApi();
        }
        return mInstance;
    }

    public final Object mHisiMulticastSyncObj = new Object();

    static {
        // A load failure is only logged, so the class still initializes.
        try {
            System.loadLibrary("voiceRecog");
        } catch (UnsatisfiedLinkError e) {
            Log.e("EC_SDK", "Load libvoiceReco.so fail:" + e.getMessage());
        }
    }

    /**
     * Returns -1 and does nothing while an earlier multicast thread is still held; otherwise it
     * sets up both paths and returns 0. Each field length is used as a code-book index, so it must
     * be below the code book's length.
     */
    public int startSmartConfig(Context context, String name, String ssid, String wifiPassword, String devicePassword, boolean bSinVoiceUsed) {
        if (this.mSmartConfigThread != null) {
            return -1;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Stays 0 when no WifiManager is available; otherwise it is the current connection's
        // address as an int.
        int localIP = 0;
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            localIP = wi.getIpAddress();
            Log.d(TAG, "Start smart config, localIP:" + localIP);
        }
        JSONObject wifiInfo = new JSONObject();
        try {
            // Both passwords go to the native call as one JSON string; if a put fails it is only
            // logged and that field is left out.
            wifiInfo.put("wifi_pwd", wifiPassword);
            wifiInfo.put("dev_pwd", devicePassword);
        } catch (JSONException e) {
            Log.e("LinkBell","Create json fail:" + e.getMessage());
        }
        String passwords = wifiInfo.toString();
        Log.d("LinkBell","Smart config, ssid:" + ssid);
        HisiLibApi.setNetworkInfo(-1, 1131, 0, localIP, ssid, passwords, "");
        // The thread is created even when bSinVoiceUsed is true but started only otherwise. It
        // stays assigned either way, so later starts return -1 until a stop clears it.
        this.mSmartConfigThread = new Thread() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "Start multi cast");
                    HisiLibApi.startMulticast();
                } catch (Exception e) {
                    Log.e(TAG, "startMulticast exception:" + e.getMessage());
                }
            }
        };
        if(!bSinVoiceUsed){
            this.mSmartConfigThread.start();
        }

        this.mVoicePlayer = new VoicePlayer(44100);
        // Nineteen tones spaced 300 apart, from 4500 up to 9900.
        int[] mFreqs = new int[19];
        for (int i = 0; i < mFreqs.length; ++i) {
            mFreqs[i] = 4500 + i * 300;
        }
        this.mVoicePlayer.setFreqs(mFreqs);
        this.mVoicePlayer.setListener(new VoicePlayerListener() {
            @Override
            public void onPlayStart(VoicePlayer vp) {
            }

            @Override
            public void onPlayEnd(VoicePlayer vp) {
                // Wraps after the last segment so they repeat, e.g. with 3 segments 0,1,2,0;
                // copying the index into mSinVoiceStep, never -1 here, wakes the send loop.
                mLastSinVoiceStep++;
                if (mLastSinVoiceStep >= LinkWiFiConfigApi.this.wifiSyncMsgList.size()) {
                    mLastSinVoiceStep = 0;
                }
                mSinVoiceStep = mLastSinVoiceStep;
            }
        });

        char codeBook[] = DEFAULT_CODE_BOOK.toCharArray();
        StringBuilder largeMsg = new StringBuilder();
        largeMsg.append(codeBook[0]);
        // Header: a placeholder at position 0, then the SSID, Wi-Fi password and device password
        // lengths, each as a code-book character.
        largeMsg.append(codeBook[ssid.length()]);
        largeMsg.append(codeBook[wifiPassword.length()]);
        largeMsg.append(codeBook[devicePassword.length()]);
        largeMsg.append(ssid);
        largeMsg.append(wifiPassword);
        largeMsg.append(devicePassword);

        int sendIdx = 0;
        wifiSyncMsgList.clear();
        int largeMsgLen = largeMsg.length();
        int startIndex = 0;
        // 按每段49个字符拆分消息，每段以段序号开头
        do{
            // Example: 100 characters give segments of 49, 49 and 2, prefixed by codeBook[0], [1]
            // and [2]; exactly 49 takes the else branch and yields one segment.
            if (largeMsgLen > 49) {
                wifiSyncMsgList.add(new StringBuilder("").append(codeBook[sendIdx]).append(largeMsg.substring(startIndex, startIndex + 49)));
                largeMsgLen -= 49;
                startIndex += 49;
            } else {
                wifiSyncMsgList.add(new StringBuilder("").append(codeBook[sendIdx]).append(largeMsg.substring(startIndex)));
                // Subtracts exactly what was left, which brings the count to 0 and ends the loop.
                largeMsgLen -= largeMsg.length() - startIndex ;
            }
            // After the loop sendIdx equals the segment count; it then replaces the header
            // placeholder, which sits at index 1 of the first segment behind its segment number,
            // so 100 characters give '3'.
            sendIdx++;
        } while (largeMsgLen > 0);

        // 第一条消息的第二个字符记录消息总数
        wifiSyncMsgList.get(0).setCharAt(1,codeBook[sendIdx]);

        // The indices start at 0, not -1, so the send thread plays the first segment at once.
        mSinVoiceStep = 0;
        mLastSinVoiceStep =0;
        mSinVoiceSendThreadRun = true;
        mSinvoiceSendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mSinVoiceSendThreadRun){
                    // -1 means a segment is playing; the thread polls every 10 ms until onPlayEnd
                    // sets a new step.
                    if(mSinVoiceStep != -1){
                        mVoicePlayer.stop();
                        String content = wifiSyncMsgList.get(mLastSinVoiceStep).toString();
                        byte[] sendChars = DataEncoder.encodeString(content);
                        mVoicePlayer.play(sendChars, 1, 1000);
                        mSinVoiceStep = -1;
                    }else{
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mSinvoiceSendThread.start();

        return 0;
    }

    /**
     * Stops only the multicast path; the send thread and player keep running. The lock makes a
     * second caller see null and skip the join. If the join is interrupted, the thread reference
     * is kept and starts keep returning -1.
     */
    public void stopHisiMulticast() {
        synchronized (this.mHisiMulticastSyncObj) {
            if (this.mSmartConfigThread != null) {
                HisiLibApi.stopMulticast();
                try {
                    this.mSmartConfigThread.join();
                    this.mSmartConfigThread = null;
                } catch (InterruptedException e) {
                    Log.e(TAG, "Join smart config thread fail");
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopSmartConfig() {
        synchronized (this.mHisiMulticastSyncObj) {
            if (this.mSmartConfigThread != null) {
                HisiLibApi.stopMulticast();
                try {
                    this.mSmartConfigThread.join();
                    this.mSmartConfigThread = null;
                } catch (InterruptedException e) {
                    Log.e(TAG, "Join smart config thread fail");
                    e.printStackTrace();
                }
            }
        }
        // Clearing the flag lets the send loop exit after its current pass; the player is stopped
        // here only if it is still playing.
        mSinVoiceSendThreadRun = false;
        if(mVoicePlayer != null && !mVoicePlayer.isStopped()){
            mVoicePlayer.stop();
        }
    }

    public volatile int mSinVoiceStep = 0;
    public volatile int mLastSinVoiceStep = 0;
    /**
     * Rebuilt on each startSmartConfig and read by the send thread and the play-end callback.
     */
    public ArrayList<StringBuilder> wifiSyncMsgList = new ArrayList<>();
}

// Part of the camera SDK stand-in (EasyCamApi): the one simulated camera (a battery doorbell, uid and
// password EasyCamApi.SIMULATED_UID), its settings, its recordings (two from today, two from
// yesterday, one from three days ago, 3 s each) and the audio and video it sends.
package com.rallaria.easycamsdk;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SimulatedCamera {
    static final int WIDTH = 160;
    static final int HEIGHT = 90;
    static final int FRAME_MS = 200;
    static final int RECORD_MS = 3000;
    static final int SAMPLE_RATE = 16000;
    private static final int PAGE_SIZE = 10;
    private static final int[] COLORS = {0x37474F, 0x2E7D32, 0x1565C0, 0x6A1B9A, 0xAD1457};

    private final String uid;
    private int talkVol = 60;
    private int micVolume = 50;
    private int pirEnable;
    private int sensitivity = 2;
    private int weekBitmap = 1111111;
    private long talkBytes;
    /** Recording file name (yyyyMMdd_HHmmss.mp4) to its start. */
    private final TreeMap<String, Calendar> recordings = new TreeMap<>();

    SimulatedCamera(String uid) {
        this.uid = uid;
        Calendar now = Calendar.getInstance();
        Calendar today = (Calendar) now.clone();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long sinceMidnight = now.getTimeInMillis() - today.getTimeInMillis();
        record(today.getTimeInMillis() + sinceMidnight / 3);
        record(today.getTimeInMillis() + sinceMidnight * 2 / 3);
        long day = 24 * 3600 * 1000L;
        record(today.getTimeInMillis() - day + 9 * 3600 * 1000L);
        record(today.getTimeInMillis() - day + 20 * 3600 * 1000L + 5 * 60 * 1000L);
        record(today.getTimeInMillis() - 3 * day + 14 * 3600 * 1000L);
    }

    private void record(long start) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(start);
        recordings.put(String.format(Locale.US, "%1$tY%1$tm%1$td_%1$tH%1$tM%1$tS.mp4", time), time);
    }

    /** 0, or the EasyCamApi login error. */
    synchronized int login(String uid, String password) {
        if (!this.uid.equals(uid)) {
            return EasyCamApi.ERROR_NO_DEVICE;
        }
        return this.uid.equals(password) ? 0 : EasyCamApi.ERROR_PASSWORD;
    }

    synchronized JSONObject info(JSONObject reply) throws JSONException {
        return reply.put("productName", "Smart Doorbell").put("modelName", "M20").put("versionName", "2.1.7")
                .put("batPercent", 87).put("talkVol", talkVol).put("micVolume", micVolume);
    }

    synchronized void setVolumes(JSONObject cmd) throws JSONException {
        talkVol = volume(cmd, "talkVol", talkVol);
        micVolume = volume(cmd, "micVolume", micVolume);
    }

    private static int volume(JSONObject cmd, String key, int current) throws JSONException {
        if (!cmd.has(key)) {
            return current;
        }
        int value = cmd.getInt(key);
        if (value < 0 || value > 100) {
            throw new IllegalArgumentException(key + " out of 0..100: " + value);
        }
        return value;
    }

    synchronized JSONObject pir(JSONObject reply) throws JSONException {
        return reply.put("enable", pirEnable).put("sensitivity", sensitivity).put("weekBitmap", weekBitmap);
    }

    synchronized void setPir(JSONObject cmd) throws JSONException {
        pirEnable = cmd.getInt("enable") == 1 ? 1 : 0;
        sensitivity = cmd.optInt("sensitivity", sensitivity);
        weekBitmap = cmd.optInt("weekBitmap", weekBitmap);
    }

    synchronized void heard(int bytes) {
        talkBytes += bytes;
    }

    /** Milliseconds of talk audio heard since the last call. */
    synchronized long takeTalkTime() {
        long ms = talkBytes * 1000 / (SAMPLE_RATE * 2);
        talkBytes = 0;
        return ms;
    }

    /** Bit (day - 1) set for each day of the month (1 to 12) with recordings. */
    synchronized int monthBitmap(int year, int month) {
        int bitmap = 0;
        for (Calendar time : recordings.values()) {
            if (time.get(Calendar.YEAR) == year && time.get(Calendar.MONTH) + 1 == month) {
                bitmap |= 1 << (time.get(Calendar.DAY_OF_MONTH) - 1);
            }
        }
        return bitmap;
    }

    /** One page (from 1) of the day's recordings, oldest first. */
    synchronized JSONObject recordPage(JSONObject reply, int year, int month, int day, int page) throws JSONException {
        JSONArray names = new JSONArray();
        int index = 0;
        for (Map.Entry<String, Calendar> entry : recordings.entrySet()) {
            Calendar time = entry.getValue();
            if (time.get(Calendar.YEAR) == year && time.get(Calendar.MONTH) + 1 == month
                    && time.get(Calendar.DAY_OF_MONTH) == day && index++ / PAGE_SIZE == page - 1) {
                names.put(entry.getKey());
            }
        }
        return reply.put("page", page).put("totalPage", (index + PAGE_SIZE - 1) / PAGE_SIZE).put("recordList", names);
    }

    synchronized boolean hasRecording(String name) {
        return recordings.containsKey(name);
    }

    /** The colour a recording shows (live video: the first). */
    synchronized int colorOf(String name) {
        return COLORS[name == null ? 0 : 1 + recordings.headMap(name).size() % (COLORS.length - 1)];
    }

    /** A frame in the H264Decoder stand-in's format: the colour with a white bar at a fraction of the width. */
    static byte[] videoFrame(int color, float bar, boolean key) {
        byte[] frame = new byte[9 + WIDTH * HEIGHT * 3];
        frame[3] = 1;
        frame[4] = (byte) (key ? 0x65 : 0x41);
        frame[5] = (byte) (WIDTH >> 8);
        frame[6] = (byte) WIDTH;
        frame[7] = (byte) (HEIGHT >> 8);
        frame[8] = (byte) HEIGHT;
        int barX = (int) (bar * (WIDTH - 4));
        for (int y = 0, p = 9; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++, p += 3) {
                int c = x >= barX && x < barX + 4 ? 0xFFFFFF : color;
                frame[p] = (byte) (c >> 16);
                frame[p + 1] = (byte) (c >> 8);
                frame[p + 2] = (byte) c;
            }
        }
        return frame;
    }

    /** Frame number index of a tone (16-bit little-endian PCM, mono, FRAME_MS long), continuous from frame to frame. */
    static byte[] audioFrame(int hz, int index) {
        int samples = SAMPLE_RATE * FRAME_MS / 1000;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short s = (short) (Math.sin(2 * Math.PI * hz * ((long) index * samples + i) / SAMPLE_RATE) * 6000);
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }
}

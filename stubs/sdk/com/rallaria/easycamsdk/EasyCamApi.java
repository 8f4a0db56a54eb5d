// Stand-in for the camera vendor's SDK (native code, real cameras). It simulates one camera in this
// process (SimulatedCamera): logins, the JSON commands the app sends with the replies it reads, talk,
// and generated live and recorded audio and video. Results and frames come on SDK threads, as from
// the real SDK; a result goes to the callback added under the sequence number the call named.
package com.rallaria.easycamsdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class EasyCamApi {
    public interface LoginResultCallback {
        void onLoginResult(int handle, int error, int eventChannel, int videoTransType, int sdkVersion);
    }

    public interface CommandResultCallback {
        void onCommandResult(int seq, int result, String data, int dataLength);
    }

    public interface EasyCamAVStreamCallback {
        void receiveAudioStream(int handle, byte[] data, int length, int audioBits, long timestamp);

        void receiveVideoStream(int handle, byte[] data, int length, int streamType, long timestamp, int videoType,
                                int width, int height, int fps);
    }

    public interface EasyCamPlaybackStreamCallback {
        void receiveAudioStream(int handle, byte[] data, int length, int audioBits, long timestamp, int mediaIndex);

        void receiveVideoStream(int handle, byte[] data, int length, int streamType, long timestamp, int videoType,
                                int width, int height, int fps);

        void playRecordEnd(int handle, int result);
    }

    /** The simulated camera's uid, which is also its password (its QR code holds it). */
    public static final String SIMULATED_UID = "ECAM100001";
    /** Errors in login and command results (0 is success; a playback reply gives its own result). */
    static final int ERROR_NO_DEVICE = 1;
    static final int ERROR_PASSWORD = 2;
    static final int ERROR_SESSION = 3;
    static final int ERROR_COMMAND = 4;
    private static final int EVENT_CHANNEL = 1;
    private static final int SDK_VERSION = 0x010000;
    private static final EasyCamApi INSTANCE = new EasyCamApi();
    private boolean initialized;
    private final SimulatedCamera camera = new SimulatedCamera(SIMULATED_UID);
    private final ExecutorService sdkThread = Executors.newSingleThreadExecutor(r -> daemon(r, "EC_SDK"));
    private final Map<Integer, LoginResultCallback> loginCallbacks = new ConcurrentHashMap<>();
    private final Map<Integer, CommandResultCallback> commandCallbacks = new ConcurrentHashMap<>();
    private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger handles = new AtomicInteger();
    private volatile EasyCamAVStreamCallback liveCallback;
    private volatile EasyCamPlaybackStreamCallback playbackCallback;

    private static final class Session {
        final int handle;
        final boolean video;
        final boolean audio;
        volatile boolean loggedIn;
        volatile boolean talking;
        boolean closed;
        Thread live;
        Thread playback;

        Session(int handle, boolean video, boolean audio) {
            this.handle = handle;
            this.video = video;
            this.audio = audio;
        }

        synchronized void stopPlayback() {
            if (playback != null) {
                playback.interrupt();
                playback = null;
            }
        }

        synchronized void close() {
            closed = true;
            loggedIn = false;
            if (live != null) {
                live.interrupt();
            }
            stopPlayback();
        }
    }

    public static EasyCamApi getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public void addLogInResultCallback(LoginResultCallback callback, int seq) {
        loginCallbacks.put(seq, callback);
    }

    public void removeLogInResultCallback(LoginResultCallback callback) {
        loginCallbacks.values().removeIf(c -> c == callback);
    }

    public void addCommandResultCallback(CommandResultCallback callback, int seq) {
        commandCallbacks.put(seq, callback);
    }

    public void removeCommandResultCallback(CommandResultCallback callback) {
        commandCallbacks.values().removeIf(c -> c == callback);
    }

    public void setAVStreamCallback(EasyCamAVStreamCallback callback) {
        liveCallback = callback;
    }

    public void setPBAVStreamCallback(EasyCamPlaybackStreamCallback callback) {
        playbackCallback = callback;
    }

    /**
     * Returns the session's handle (-1 before init); the result goes to the login callback added under
     * seq. With video or audio 1 the session streams live video or audio until logOut.
     */
    public int logIn(String uid, String password, String token, int seq, int video, int audio, int channelMask,
                     int timeoutSec) {
        if (!initialized) {
            return -1;
        }
        Session session = new Session(handles.getAndIncrement(), video == 1, audio == 1);
        sessions.put(session.handle, session);
        sdkThread.execute(() -> {
            int error = camera.login(uid, password);
            synchronized (session) {
                if (error != 0) {
                    sessions.remove(session.handle);
                } else if (!session.closed) {
                    session.loggedIn = true;
                    if (session.video || session.audio) {
                        session.live = daemon(() -> streamLive(session), "EC_LIVE");
                        session.live.start();
                    }
                }
            }
            LoginResultCallback callback = loginCallbacks.get(seq);
            if (callback != null) {
                callback.onLoginResult(session.handle, error, EVENT_CHANNEL, 1, SDK_VERSION);
            }
        });
        return session.handle;
    }

    public void logOut(int handle) {
        Session session = sessions.remove(handle);
        if (session != null) {
            session.close();
        }
    }

    /** The reply (JSON with cmdId) goes to the command callback added under seq. */
    public int sendCommand(int handle, String command, int length, int seq) {
        sdkThread.execute(() -> {
            Session session = sessions.get(handle);
            int result = ERROR_SESSION;
            String reply = "";
            if (session != null && session.loggedIn) {
                try {
                    JSONObject answer = execute(session, new JSONObject(command));
                    result = answer.optInt("result", 0);
                    reply = answer.toString();
                } catch (JSONException | IllegalArgumentException e) {
                    result = ERROR_COMMAND;
                }
            }
            CommandResultCallback callback = commandCallbacks.get(seq);
            if (callback != null) {
                callback.onCommandResult(seq, result, reply, reply.length() + 1);
            }
        });
        return 0;
    }

    /** The camera plays what it hears only between the talk commands 256 and 257. */
    public int sendTalkData(int handle, byte[] data, int length, int audioBits, int flags) {
        Session session = sessions.get(handle);
        if (session == null || !session.loggedIn || !session.talking) {
            return -1;
        }
        camera.heard(length);
        return 0;
    }

    private JSONObject execute(Session session, JSONObject cmd) throws JSONException {
        int id = cmd.getInt("cmdId");
        JSONObject reply = new JSONObject().put("cmdId", id);
        switch (id) {
            case Constants.EC_CMD_ID_GET_DEV_INFO:
                return camera.info(reply);
            case Constants.EC_CMD_ID_SET_DEV_INFO:
                camera.setVolumes(cmd);
                return camera.info(reply);
            case Constants.EC_CMD_ID_GET_PIR_INFO:
                return camera.pir(reply);
            case Constants.EC_CMD_ID_SET_PIR_INFO:
                camera.setPir(cmd);
                return camera.pir(reply);
            case Constants.EC_CMD_ID_OPEN_TALK:
                session.talking = true;
                return reply;
            case Constants.EC_CMD_ID_CLOSE_TALK:
                session.talking = false;
                return reply.put("talkTime", camera.takeTalkTime());
            case Constants.EC_CMD_ID_GET_RECORD_BITMAP_BY_MON:
                return reply.put("year", cmd.getInt("year")).put("month", cmd.getInt("month"))
                        .put("bitmap", camera.monthBitmap(cmd.getInt("year"), cmd.getInt("month")));
            case Constants.EC_CMD_ID_GET_PLAY_RECORD_LIST:
                return camera.recordPage(reply, cmd.getInt("year"), cmd.getInt("month"), cmd.getInt("day"),
                        cmd.optInt("page", 1));
            case Constants.EC_CMD_ID_START_PLAY_RECORD:
                return startPlayback(session, cmd.getString("pbFileName"), reply);
            case Constants.EC_CMD_ID_STOP_PLAY_RECORD:
                session.stopPlayback();
                return reply;
            default:
                throw new IllegalArgumentException("unsupported command " + id);
        }
    }

    private JSONObject startPlayback(Session session, String file, JSONObject reply) throws JSONException {
        ECStartPlayRecordParam param = new ECStartPlayRecordParam();
        param.setFileName(file);
        synchronized (session) {
            if (!camera.hasRecording(file)) {
                param.setResult(ECStartPlayRecordParam.START_PLAY_RECORD_RESULT_FAIL_FILE_NOT_EXIST);
            } else if (session.playback != null && session.playback.isAlive()) {
                param.setResult(ECStartPlayRecordParam.START_PLAY_RECORD_RESULT_FAIL_ALREADY_STARTED);
            } else {
                param.setResult(ECStartPlayRecordParam.START_PLAY_RECORD_RESULT_SUCCESS);
                param.setVideoWidth(SimulatedCamera.WIDTH);
                param.setVideoHeight(SimulatedCamera.HEIGHT);
                param.setTotalTime(SimulatedCamera.RECORD_MS);
                param.setTotalFrame(SimulatedCamera.RECORD_MS / SimulatedCamera.FRAME_MS + 1);
                session.playback = daemon(() -> streamRecording(session, file, param.getTotalFrame()), "EC_PLAYBACK");
                session.playback.start();
            }
        }
        return reply.put("result", param.getResult()).put("pbFileName", param.getFileName())
                .put("videoWidth", param.getVideoWidth()).put("videoHeight", param.getVideoHeight())
                .put("totalTime", param.getTotalTime()).put("totalFrame", param.getTotalFrame());
    }

    /** Live frames every FRAME_MS: the bar crosses the picture every two seconds. */
    private void streamLive(Session session) {
        int color = camera.colorOf(null);
        for (int i = 0; pause(); i++) {
            EasyCamAVStreamCallback callback = liveCallback;
            long timestamp = (long) i * SimulatedCamera.FRAME_MS;
            if (callback != null && session.video) {
                byte[] frame = SimulatedCamera.videoFrame(color, i % 10 / 9f, i % 10 == 0);
                callback.receiveVideoStream(session.handle, frame, frame.length, 0, timestamp, i % 10 == 0 ? 1 : 0,
                        SimulatedCamera.WIDTH, SimulatedCamera.HEIGHT, 1000 / SimulatedCamera.FRAME_MS);
            }
            if (callback != null && session.audio) {
                byte[] pcm = SimulatedCamera.audioFrame(440, i);
                callback.receiveAudioStream(session.handle, pcm, pcm.length, 16, timestamp);
            }
        }
    }

    /** The recording's frames, timestamps 0 to RECORD_MS, at its pace; the bar shows how far it is. */
    private void streamRecording(Session session, String file, int frames) {
        int color = camera.colorOf(file);
        for (int i = 0; i < frames; i++) {
            if (!pause()) {
                return;
            }
            EasyCamPlaybackStreamCallback callback = playbackCallback;
            if (callback != null) {
                long timestamp = (long) i * SimulatedCamera.FRAME_MS;
                byte[] frame = SimulatedCamera.videoFrame(color, i / (frames - 1f), i % 10 == 0);
                callback.receiveVideoStream(session.handle, frame, frame.length, 0, timestamp, i % 10 == 0 ? 1 : 0,
                        SimulatedCamera.WIDTH, SimulatedCamera.HEIGHT, 1000 / SimulatedCamera.FRAME_MS);
                byte[] pcm = SimulatedCamera.audioFrame(660, i);
                callback.receiveAudioStream(session.handle, pcm, pcm.length, 16, timestamp, 0);
            }
        }
        EasyCamPlaybackStreamCallback callback = playbackCallback;
        if (callback != null) {
            callback.playRecordEnd(session.handle, 0);
        }
    }

    /** Waits one frame time; false once the stream's thread is interrupted (stopped). */
    private static boolean pause() {
        try {
            Thread.sleep(SimulatedCamera.FRAME_MS);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    private static Thread daemon(Runnable body, String name) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        return thread;
    }
}

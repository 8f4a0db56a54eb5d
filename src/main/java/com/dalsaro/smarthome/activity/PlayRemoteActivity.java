/*
 * Plays a recorded file from a remote camera through EasyCamApi. onCreate logs in with the netid
 * and key extras; MainHandler passes the login result to the main thread, where it starts playback
 * by sending a command that names the pbFileName extra. The SDK stream callback pushes audio and
 * video frames into two bounded queues, and each queue is drained by its own worker thread. Video
 * frames are drawn on a StreamView, using H264Decoder in software when hardware decoding is not
 * reported, and audio goes to an AudioTrack. Command replies carry the total time, which feeds the
 * total label and the seek bar percentage. onStop stops playback and logs out, onRestart logs in
 * again, and onDestroy ends the threads.
 */
package com.dalsaro.smarthome.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.rallaria.easycamsdk.EasyCamApi;
import com.rallaria.linkbell.sdk.decoder.H264Decoder;
import com.rallaria.util.ECAudioFrameQueue;
import com.rallaria.util.ECVideoFrameQueue;
import com.rallaria.util.StreamView;
import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.ui.ZoomLayout;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.Messages;
import unnamed.ResourceIds;

public final class PlayRemoteActivity extends AppCompatActivity {
    /**
     * Session handle returned by logIn. It is -1 until the first login, and audio frames are only
     * written while it is 0 or more.
     */
    public int sessionId;
    public EasyCamApi.LoginResultCallback loginCallback;
    public EasyCamApi.CommandResultCallback commandCallback;
    public EasyCamApi.EasyCamPlaybackStreamCallback streamCallback;
    /**
     * Each callback is registered under the current sequence before the call that uses it, and the
     * counter is incremented afterwards, so every login and every command gets its own sequence.
     */
    public int loginSequence;
    public int commandSequence;
    /**
     * Starts true, so the first press of the play button sends stop. ControlClickListener flips it
     * on each press.
     */
    public boolean isPlaying;
    public StreamView streamViewer;
    public H264Decoder h264Decoder;
    public ByteBuffer h264ByteBuffer;
    public ByteBuffer decodedBuffer;
    public int videoWidth;
    public int videoHeight;
    public int totalTimeSec;
    public PlayRemoteActivity.AudioProcessThread audioQueueProcess;
    public PlayRemoteActivity.VideoProcessThread videoQueueProcess;
    /**
     * Never assigned in this class, so it keeps the default 0, which is the code dispatchMessage
     * treats as a successful login.
     */
    public int msgLoginOk;
    public final int msgLoginFailed;
    /**
     * Capacity of each frame queue. A frame that arrives at a full queue is logged and dropped by
     * the stream callback.
     */
    public final int videoQueueSize = 255;
    public final int audioQueueSize = 255;
    /**
     * 524288 bytes = 512 KiB. A longer video frame gets an h264ByteBuffer of its size in its place.
     */
    public final int maxVideoFrameSize = 524288;
    public final int msgPlaybackEnd = 4;
    public final int msgCommandFailed = 6;
    public final int msgTotalTime = 7;
    public final int msgAutoPlay = 8;
    public final int minBufferSize;
    public final AudioTrack audioTrack;
    public final PlayRemoteActivity.PlaybackVideoQueue videoQueue;
    public final PlayRemoteActivity.PlaybackAudioQueue audioQueue;
    public final PlayRemoteActivity.MainHandler handler;
    public HashMap viewCache;

    /**
     * Builds the audio output, the queues and the handler before onCreate runs. The AudioTrack
     * plays at 16000 Hz with a buffer twice the platform minimum for its format. The handler is
     * created on the main thread, where the activity is constructed, so its messages are handled
     * there.
     */
    public PlayRemoteActivity() {
        super();
        this.msgLoginFailed = 1;
        this.minBufferSize = AudioTrack.getMinBufferSize(16000, 4, 2);
        this.audioTrack = new AudioTrack(3, 16000, 4, 2, this.minBufferSize * 2, 1);
        this.videoQueue = new PlayRemoteActivity.PlaybackVideoQueue(this.videoQueueSize);
        this.audioQueue = new PlayRemoteActivity.PlaybackAudioQueue(this.audioQueueSize);
        this.handler = new PlayRemoteActivity.MainHandler(this);
        this.sessionId = -1;
        this.isPlaying = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_play_remote);
        // onRestart reads both extras from the intent again for its own login.
        String netId = this.getIntent().getStringExtra("netid");
        String key = this.getIntent().getStringExtra("key");

        // Registered before logIn so that the result for this sequence is not missed. Code 0
        // counts as success and any other code as failure; both are forwarded as handler messages
        // so that the view work happens on the main thread.
        this.loginCallback = (EasyCamApi.LoginResultCallback)(new EasyCamApi.LoginResultCallback() {
            @Override
            public final void onLoginResult(int session, int code, int detail, int reserved, int sequence) {
                if (code != 0) {
                    PlayRemoteActivity.this.handler.sendEmptyMessage(PlayRemoteActivity.this.msgLoginFailed);
                } else {
                    PlayRemoteActivity.this.handler.sendEmptyMessage(PlayRemoteActivity.this.msgLoginOk);
                }

            }
        });
        EasyCamApi.getInstance().addLogInResultCallback(this.loginCallback, this.loginSequence);
        this.sessionId = EasyCamApi.getInstance().logIn(netId, key,
                CommonUtils.getLoginParameter(), this.loginSequence, 0, 0, 7, 30);
        ++this.loginSequence;
        // The viewer fills the ZoomLayout container, and software decoding is forced from the
        // start.
        this.streamViewer = new StreamView(this, Bitmap.Config.ARGB_8888);
        ((ZoomLayout)this.findCachedViewById(ResourceIds.mStreamViewerContainer)).addView(this.streamViewer,
                new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
        StreamView streamViewerView = this.streamViewer;

        streamViewerView.setForceSoftwareDecode(true);
        this.h264Decoder = new H264Decoder(2);
        // Each compressed frame is copied into this direct buffer before the decoder reads it.
        h264ByteBuffer = ByteBuffer.allocateDirect(maxVideoFrameSize);
        // The video worker starts before the stream callback is attached. The audio worker starts
        // further down, just before the track begins to play.
        videoQueueProcess = new VideoProcessThread("LIVE_VIDEO");
        videoQueueProcess.start();
        audioQueueProcess = new PlayRemoteActivity.AudioProcessThread("LIVE_AUDIO");
        EasyCamApi easyCam = EasyCamApi.getInstance();
        // Each incoming frame is added to its queue with flags 0. A full queue throws
        // IllegalStateException, which is logged, and that frame is dropped.
        easyCam.setPBAVStreamCallback(this.streamCallback = new EasyCamApi.EasyCamPlaybackStreamCallback() {
            @Override
            public void receiveAudioStream(int session, byte[] data, int length, int sampleBits, long timestamp, int sequence) {
                try {
                    audioQueue.add(data, length, sampleBits, timestamp, 0);
                } catch (IllegalStateException exception) {
                    Log.d("DEMO", "audio queue is full");
                }

            }

            @Override
            public void receiveVideoStream(int session, byte[] data, int length, int codec, long timestamp,
                                           int frameType, int width, int height, int reserved) {
                try {
                    videoQueue.add(data, length, codec, timestamp, frameType, width, height, reserved, 0);
                } catch (IllegalStateException exception) {
                    Log.d("DEMO", "video queue is full");
                }

            }

            @Override
            public void playRecordEnd(int session, int result) {
            }
        });
        // This is assigned after logIn, but startPlayback runs only from a handler message or a
        // button click. The main thread handles both after onCreate returns, so the callback is
        // set by then. A failed result sends msgCommandFailed. A reply with cmdId 256 sends
        // msgPlaybackEnd, and one with 771 forwards its totalTime in milliseconds as msgTotalTime.
        // Other ids are ignored, and parse errors are only printed.
        commandCallback = new EasyCamApi.CommandResultCallback() {
            @Override
            public final void onCommandResult(int session, int result, String data, int sequence) {
                if (result != 0) {
                    handler.sendEmptyMessage(msgCommandFailed);
                    return;
                }

                try {
                    JSONObject response = new JSONObject(data);
                    int cmdId = response.getInt("cmdId");
                    if (cmdId != 256) {
                        if (cmdId == 771) {
                            Message message = new Message();
                            message.getData().putInt("totalTime", response.getInt("totalTime"));
                            message.what = msgTotalTime;
                            handler.sendMessage(message);
                        }
                    } else {
                        handler.sendEmptyMessage(msgPlaybackEnd);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        };
        FrameLayout container = (ZoomLayout)this.findCachedViewById(ResourceIds.mStreamViewerContainer);
        container.getLayoutParams();
        ((AppCompatImageView)this.findCachedViewById(ResourceIds.btnClose)).setOnClickListener(new ControlClickListener(0, this));
        Thread audioThread = this.audioQueueProcess;

        audioThread.start();
        // The track plays at once; PlaybackAudioQueue.onTake writes 16-bit frames into it.
        this.audioTrack.play();
        ((AppCompatImageView)this.findCachedViewById(ResourceIds.imvPlay)).setOnClickListener(new ControlClickListener(1, this));
        ((SeekBar)this.findCachedViewById(ResourceIds.seekBar)).setOnTouchListener(NoOpTouchListener.instance);
        ((SeekBar)this.findCachedViewById(ResourceIds.seekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 100) {
                    handler.sendEmptyMessage(msgAutoPlay);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Runs on the main thread for each handler message and does nothing once the activity is
     * finishing. Code 0, the value msgLoginOk keeps, clears the status text and starts playback.
     */
    public static final void dispatchMessage(PlayRemoteActivity activity, Message message) {
        if (!activity.isFinishing()) {
            if (message.what == 0) {
                TextView statusView = (TextView)activity.findCachedViewById(ResourceIds.tvStatus);
                statusView.setText((CharSequence)"");
                activity.startPlayback();
            } else if (message.what == activity.msgLoginFailed) {
                TextView statusView = (TextView)activity.findCachedViewById(ResourceIds.tvStatus);
                statusView.setText((CharSequence)"");
                Messages callback = Messages.instance;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Tải video không thành công.");
                builder.setCancelable(false);
                DismissClickListener listener = new DismissClickListener(callback);
                builder.setPositiveButton("OK", listener);
                builder.create();
                if (!activity.isFinishing()) {
                    builder.show();
                }
            } else if (message.what == activity.msgTotalTime) {
                // Formats the seconds as [h:]mm:ss, with the hour part only when it is non-zero.
                // For example, totalTime 3725000 gives 3725 s, hours 1 and remainder 125, which
                // becomes "1:02:05"; 125000 gives "02:05".
                activity.totalTimeSec = message.getData().getInt("totalTime") / 1000;
                TextView totalView = (TextView)activity.findCachedViewById(ResourceIds.tvTotal);
                int total = activity.totalTimeSec;
                int hours = total / 3600;
                String hourText = "";
                if (hours != 0) {
                    hourText = hours + ":";
                }
                int remainder = total - hours * 3600;
                int minutes = remainder / 60;
                StringBuilder builder = new StringBuilder();
                if (minutes < 10) {
                    builder.append('0');
                }
                String minuteText = builder.append(minutes).append(':').toString();
                int seconds = remainder - minutes * 60;
                totalView.setText((CharSequence)(hourText + minuteText + (seconds < 10 ? "0" + seconds : String.valueOf(seconds))));
            } else if (message.what == activity.msgAutoPlay) {
                ((AppCompatImageView)activity.findCachedViewById(ResourceIds.imvPlay)).performClick();
            }
        }

    }

    /**
     * Shows the pbFileName extra as the title and sends command 771 naming that file. The reply
     * goes to commandCallback, which reports the total time. Any exception, checked or not, is
     * rethrown unchanged through rethrow.
     */
    public final void startPlayback() {
        try {
            String pbFileName = this.getIntent().getStringExtra("pbFileName");
            ((TextView)this.findCachedViewById(ResourceIds.tvName)).setText(pbFileName);
            EasyCamApi.getInstance().addCommandResultCallback(this.commandCallback,
                    this.commandSequence);
            JSONObject command = new JSONObject();
            command.put("cmdId", 771);
            command.put("pbFileName", pbFileName);
            EasyCamApi.getInstance().sendCommand(this.sessionId, command.toString(),
                    command.toString().length() + 1, this.commandSequence);
            ++this.commandSequence;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends command 772 on the current session under a fresh command sequence. Because
     * commandCallback is registered the same way as in startPlayback, a failed result still
     * reaches the handler as msgCommandFailed.
     */
    public final void stopPlayback() {
        try {
            EasyCamApi.getInstance().addCommandResultCallback(this.commandCallback,
                    this.commandSequence);
            JSONObject command = new JSONObject();
            command.put("cmdId", 772);
            EasyCamApi.getInstance().sendCommand(this.sessionId, command.toString(),
                    command.toString().length() + 1, this.commandSequence);
            ++this.commandSequence;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Stops playback, detaches the stream callback and logs the session out. onRestart undoes
     * these steps, while the worker threads and the AudioTrack keep running until onDestroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopPlayback();
        EasyCamApi easyCam = EasyCamApi.getInstance();
        easyCam.setPBAVStreamCallback((EasyCamApi.EasyCamPlaybackStreamCallback)null);
        EasyCamApi.getInstance().logOut(this.sessionId);
    }

    /**
     * Attaches the stream callback again and logs in again; the login starts the file anew.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        EasyCamApi.getInstance().setPBAVStreamCallback(this.streamCallback);
        EasyCamApi.getInstance().addLogInResultCallback(this.loginCallback, this.loginSequence);
        this.sessionId = EasyCamApi.getInstance().logIn(this.getIntent().getStringExtra("netid"), this.getIntent().getStringExtra("key"),
                CommonUtils.getLoginParameter(), this.loginSequence, 0, 0, 7, 30);
        ++this.loginSequence;
    }

    /**
     * Ends both worker threads, releases the track and removes the result callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.videoQueueProcess.interrupt();
        this.audioQueueProcess.interrupt();
        this.audioTrack.release();
        EasyCamApi.getInstance().removeLogInResultCallback(this.loginCallback);
        EasyCamApi.getInstance().removeCommandResultCallback(this.commandCallback);
    }

    /**
     * Drains videoQueue only while the StreamView surface is ready. Until then the loop repeats
     * without taking, so frames stay queued. It ends when the thread is interrupted, as onDestroy
     * does, or when take throws InterruptedException.
     */
    public final class VideoProcessThread  extends Thread {
        public boolean running;

        @Override
        public void run() {
            this.running = false;

            while(!this.running && !this.isInterrupted()) {
                try {
                    if (streamViewer.isSurfaceReady()) {
                        videoQueue.take();
                    }
                } catch (InterruptedException exception) {
                    break;
                }
            }
        }
        public VideoProcessThread(String threadName) {
            super(threadName);
        }
    }

    /**
     * Runs the same loop as the video worker but takes audio frames whatever the surface state,
     * and ends the same way on interrupt.
     */
    public final class AudioProcessThread  extends Thread{
        public boolean running;

        @Override
        public void run() {
            this.running = false;

            while(!this.running && !this.isInterrupted()) {
                try {
                    audioQueue.take();
                } catch (InterruptedException exception) {
                    break;
                }
            }
        }
        public AudioProcessThread(String threadName) {
            super(threadName);
        }
    }

    /**
     * Handles each video frame: it updates the seek progress, records the first frame's size,
     * holds back frames until the first frameType 1 frame, then decodes and draws.
     */
    public final class PlaybackVideoQueue extends ECVideoFrameQueue {
        public boolean hasDimensions;
        public boolean waitingForIdr;

        @Override
        public boolean onTake(byte[] data, int length, int codec, long timestamp, int frameType,
                              int frameWidth, int frameHeight, int reserved, int flags) {
            SeekBar seekBar = (SeekBar)findCachedViewById(ResourceIds.seekBar);
            // Percent played, e.g. timestamp 30000 ms of 120 s gives 25. It is left alone until
            // the total time is known.
            if (totalTimeSec != 0) {
                seekBar.setProgress((int)((float)timestamp / 1000.0F / (float)totalTimeSec * 100));
            }
            // Only the first frame's size is stored here; the software path later replaces it with
            // the size the decoder reports.
            if (!this.hasDimensions) {
                this.hasDimensions = true;
                videoWidth = frameWidth;
                videoHeight = frameHeight;
            }

            // waitingForIdr starts true, so every frame before the first frameType 1 frame is
            // skipped, and every later frame goes through.
            if (this.waitingForIdr) {
                if (1 != frameType) {
                    Log.d("DEMO", "Wait IDR frame");
                    return true;
                }

                this.waitingForIdr = false;
            }

            streamViewer.setForceSoftwareDecode(true);
            if (streamViewer.isSurfaceReady()) {
                // hardDecodeImage is tried only when hardware decoding is reported as supported,
                // and a false result only logs. The software path below runs only when
                // isHWDecoderSupported reports false.
                if (streamViewer.isHWDecoderSupported() && !streamViewer.hardDecodeImage(data, length)) {
                    Log.w("DEMO", "Change to software decoder");
                    streamViewer.setForceSoftwareDecode(true);
                }

                if (!streamViewer.isHWDecoderSupported()) {
                    if (length > h264ByteBuffer.capacity()) {
                        h264ByteBuffer = ByteBuffer.allocateDirect(length);
                    }
                    ((Buffer)h264ByteBuffer).rewind();
                    h264ByteBuffer.put(data, 0, length);
                    h264Decoder.consumeNalUnitsFromDirectBuffer(h264ByteBuffer, length, timestamp);
                    int width = h264Decoder.getWidth();
                    int height = h264Decoder.getHeight();
                    // The output buffer is sized by getOutputByteSize. It is reallocated on the
                    // first frame and whenever the decoded width or height differs from the stored
                    // size, for example when 640x360 changes to 1280x720.
                    if (decodedBuffer == null || width != videoWidth || height != videoHeight) {
                        videoWidth = width;
                        videoHeight = height;
                        if (decodedBuffer != null) {
                            decodedBuffer = null;
                        }

                        decodedBuffer = ByteBuffer.allocateDirect(h264Decoder.getOutputByteSize());
                    }

                    ((Buffer)decodedBuffer).rewind();
                    h264Decoder.decodeFrameToDirectBuffer(decodedBuffer);
                    streamViewer.drawImage(decodedBuffer, width, height);
                }
            }

            // Returns true for every frame, including skipped ones.
            return true;
        }
        public PlaybackVideoQueue(int capacity) {
            super(capacity);
            this.waitingForIdr = true;
        }
    }

    public final class PlaybackAudioQueue  extends ECAudioFrameQueue{
        public boolean hasFormat;

        @Override
        public boolean onTake(byte[] data, int length, int sampleBits, long timestamp, int flags) {
            if (PlayRemoteActivity.this.isFinishing()) {
                return true;
            } else if (16 == sampleBits) {
                if (sessionId >= 0) {
                    audioTrack.write(data, 0, length);
                }

                return true;
            } else if (!this.hasFormat) {
                this.hasFormat = true;
                return true;
            } else {
                return true;
            }
        }
        public PlaybackAudioQueue(int capacity) {
            super(capacity);
        }
    }

    /**
     * Holds the activity through a weak reference, so pending messages do not keep it reachable;
     * once it is collected, messages are dropped. The no-argument Handler constructor binds to the
     * creating thread's Looper, which is the main thread here.
     */
    @SuppressLint({"HandlerLeak"})
    public final class MainHandler  extends Handler{

        /**
         * The weak reference.
         */
        public final WeakReference<PlayRemoteActivity> activityRef;

        /**
         * Handle message.
         *
         * @param msg the message.
         */
        @Override
        public void handleMessage(Message msg) {
            PlayRemoteActivity activity = activityRef.get();
            if (activity != null) {
                PlayRemoteActivity.dispatchMessage(activity, msg);
            }

        }

        public MainHandler(PlayRemoteActivity owner) {
            super();
            activityRef = new WeakReference<>(owner);
        }

    }

    /**
     * Caches views the same way as MenuActivity.getCachedView: each id is looked up once, and a
     * null result counts as a miss and is searched again.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null){
            viewCache = new HashMap();
        }

        View view = (View)viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}

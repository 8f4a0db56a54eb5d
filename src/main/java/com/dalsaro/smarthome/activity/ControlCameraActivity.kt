/*
 * Shows a live H.264 camera stream from one stored device, with two-way audio, a full-screen
 * toggle and a still snapshot. onCreate logs in through EasyCamApi and registers a stream callback
 * that pushes each incoming frame into VideoQueue or AudioQueue. LiveVideoThread and
 * LiveAudioThread then take frames off those queues, and the queues' onTake overrides decode and
 * draw the video or write the audio to audioTrack. The login result reaches ActivityHandler on the
 * main thread, which updates the status text. Talking sends a request command and streams
 * microphone PCM from talkRunnable until sendTalkCommand(false) stops it. The session is logged
 * out in onStop and logged in again in onRestart.
 */
package com.dalsaro.smarthome.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.os.Process
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import com.rallaria.easycamsdk.EasyCamApi
import com.rallaria.linkbell.sdk.decoder.H264Decoder
import com.rallaria.util.ECAudioFrameQueue
import com.rallaria.util.ECVideoFrameQueue
import com.rallaria.util.StreamView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Device
import com.dalsaro.smarthome.ui.ZoomLayout

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.util.Date

import unnamed.ActivityInitializer
import unnamed.CommandResultHandler
import unnamed.CommonUtils
import unnamed.DeviceModel
import unnamed.PermissionRequester
import unnamed.RecordAudioPermissionCallback
import unnamed.ResourceIds
import unnamed.RoomModel
import unnamed.StoragePermissionCallback

class ControlCameraActivity : AppCompatActivity() {

    private lateinit var currentDevice: Device
    private lateinit var streamViewer: StreamView
    /**
     * Frame size as last seen, first taken from the stream's own width and height, then from the
     * software decoder. VideoQueue compares it with each decoded frame to decide whether
     * outputBuffer must be reallocated.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private var audioMinBufferSize = 0
    private lateinit var audioRecorder: AudioRecord
    private lateinit var h264Decoder: H264Decoder
    private lateinit var h264ByteBuffer: ByteBuffer
    /**
     * Holds the decoded frame for StreamView. It is null until the first software decode, and is
     * replaced whenever the decoded width or height changes.
     */
    private var outputBuffer: ByteBuffer? = null
    private lateinit var audioQueueThread: LiveAudioThread
    private lateinit var videoQueueThread: LiveVideoThread
    /**
     * Used as the key for the login callback on each logIn and raised after it, so each login gets
     * its own sequence: 0 in onCreate, 1 after the first onRestart, and so on.
     */
    private var loginSequence = 0
    /**
     * Stays -1 until logIn returns. AudioQueue plays audio only while it is 0 or more.
     */
    private var loginHandle = -1
    /**
     * Key for the next talk command's result callback. sendTalkCommand raises it after each send.
     */
    private var commandSequence = 0
    private var isFullScreen = false
    private var isSpeakerOn = false
    private var isMicOn = false
    /**
     * Loop flag for talkRunnable. Clearing it makes the recording loop finish its current read and
     * exit.
     */
    private var isTalking = false
    private var commandResultCallback: EasyCamApi.CommandResultCallback? = null
    private var loginResultCallback: EasyCamApi.LoginResultCallback? = null
    /**
     * Null when no recording is running. sendTalkCommand(false) joins it before the hang-up
     * command goes out.
     */
    private var talkThread: Thread? = null
    /**
     * Captured in onCreate before any full-screen change, so the close button can put back the
     * container's original size.
     */
    private lateinit var defaultParams: ViewGroup.LayoutParams
    /**
     * Message code 0, which the login callback sends when the error code is not 0.
     */
    private var msgError = 0
    private var roomName: String = ""
    /**
     * The result goes to RecordAudioPermissionCallback. The mic click does not wait for it before
     * toggling and sending the talk command.
     */
    private fun requestRecordAudioPermission(activity: ControlCameraActivity) {
        PermissionRequester(activity).request(Manifest.permission.RECORD_AUDIO)
            .subscribe(RecordAudioPermissionCallback(activity))
    }
    /**
     * Requested on every snapshot click. The file is written straight after the request, without
     * waiting for the answer.
     */
    private fun requestStoragePermission(activity: ControlCameraActivity) {
        PermissionRequester(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(StoragePermissionCallback(activity))
    }

    private val deviceViewModel: DeviceModel by viewModels()
    private val roomViewModel: RoomModel by viewModels()

    /**
     * Capacities of the two frame queues. When a queue is full, add throws IllegalStateException
     * and the stream callback drops that frame.
     */
    private val videoQueueSize = 60
    private val audioQueueSize = 255
    private val maxVideoFrameSize = 512 * 1024
    private val msgConnected = 1
    private val msgStartTalk = 4
    /**
     * Playback is 16000 Hz, mono, 16-bit PCM. The track buffer is twice the smallest size the
     * platform reports for that format.
     */
    private val audioTrackMinBuffer = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
    /**
     * Built in STREAM mode, so audio plays only between play() and stop(), which the speaker
     * button toggles.
     */
    private val audioTrack = AudioTrack(AudioManager.STREAM_MUSIC,
        16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
        audioTrackMinBuffer * 2, AudioTrack.MODE_STREAM)
    private val videoQueue = VideoQueue(videoQueueSize)
    private val audioQueue = AudioQueue(audioQueueSize)
    /**
     * Created while the activity is being constructed on the main thread. Handler() therefore
     * binds to the main looper, and message handling can touch views.
     */
    private val messageHandler = ActivityHandler(this)
    companion object {
        // Runs on the main thread for each handler message. It ignores messages once the activity
        // is finishing, and matches message.what against the three message-code fields: 0 for
        // error, 1 for connected, 4 for start talk.
        fun handleActivityMessage(activity: ControlCameraActivity, message: Message) {
            if (!activity.isFinishing) {
                when (message.what) {
                    activity.msgError -> {
                        activity.findViewById<TextView>(ResourceIds.tvStatus).text =
                            "Không thể kết nối đến camera"
                    }
                    activity.msgConnected -> {
                        activity.findViewById<TextView>(ResourceIds.tvStatus).text = ""
                        // Starts the 3-second countdown that hides the warning text once it runs
                        // out.
                        activity.warningTimer.start()
                    }
                    activity.msgStartTalk -> {
                        // The talk flag is set before the thread starts, so talkRunnable's loop
                        // does not exit on its first check.
                        activity.isTalking = true
                        activity.talkThread = Thread(activity.talkRunnable)
                        activity.talkThread?.start()
                    }
                }
            }
        }

        // Called from the mic click with the new mic state. With mic false, it first stops and
        // joins the recording thread, so no more talk data is sent after the hang-up command.
        fun sendTalkCommand(activity: ControlCameraActivity, mic: Boolean) {
            if (!mic) {
                activity.isTalking = false
                activity.talkThread?.let {
                    try {
                        it.join()
                        activity.talkThread = null
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
            /**
             *   "Command: talk request
             *  { "cmdId": 256 }"
             *
             *   "Command: talk hang up
             *  { "cmdId": 257 }"
             */
            val command = if (mic) {
                "{\"cmdId\":256}"
            } else {
                "{\"cmdId\":257}"
            }

            // Only one command result callback stays registered. The previous one is removed
            // before a new CommandResultHandler takes its place.
            if (null != activity.commandResultCallback) {
                EasyCamApi.getInstance().removeCommandResultCallback(activity.commandResultCallback)
            }
            // The callback is added under the current commandSequence before sendCommand uses that
            // same sequence. This way the reply can be matched as soon as it arrives.
            activity.commandResultCallback = CommandResultHandler(activity)
            // Add callback
            EasyCamApi.getInstance()
                .addCommandResultCallback(activity.commandResultCallback, activity.commandSequence)
            // Send command
            EasyCamApi.getInstance()
                .sendCommand(activity.loginHandle, command, command.length + 1, activity.commandSequence)
            // For example, the first talk request uses sequence 0 and the following hang-up uses
            // 1.
            activity.commandSequence++
        }

        // Lets code that only holds the activity reach the private streamViewer. It has to be
        // called after onCreate has set it.
        @JvmStatic
        fun getStreamViewer(activity: ControlCameraActivity): StreamView {
            return activity.streamViewer
        }
    }

    /**
     * Lasts 3000 ms with 1000 ms ticks. Only the finish does anything: it hides tvWarning.
     */
    private val warningTimer = object: CountDownTimer(3000, 1000) {
        override fun onFinish() {
            findViewById<TextView>(ResourceIds.tvWarning).visibility = View.GONE
        }

        override fun onTick(p0: Long) {

        }

    }

    /**
     * Runs on talkThread with urgent-audio priority. It records 16000 Hz mono 16-bit microphone
     * audio and sends each read chunk with sendTalkData until isTalking is cleared or a read
     * fails.
     */
    private val talkRunnable = Runnable {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            audioMinBufferSize = AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)

            // Buffered at twice the platform minimum, so short delays in the loop do not overflow
            // the recorder.
            audioRecorder = AudioRecord(MediaRecorder.AudioSource.MIC,
                16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, audioMinBufferSize * 2)

            // At 16000 Hz, 16-bit mono, 640 bytes is 320 samples, which is 20 ms of audio per
            // read.
            val audioData = ByteArray(640)
            audioRecorder.startRecording()

            while (isTalking) {
                val audioLen = audioRecorder.read(audioData, 0, audioData.size)
                // ERROR_BAD_VALUE and ERROR_INVALID_OPERATION go round the loop again. A read of 0
                // or ERROR ends recording. Any positive count sends exactly that many bytes.
                when (audioLen) {
                    AudioRecord.ERROR_BAD_VALUE, AudioRecord.ERROR_INVALID_OPERATION -> {
                        // Keep reading
                    }
                    0, AudioRecord.ERROR -> {
                        break
                    }
                    else -> {
                        EasyCamApi.getInstance().sendTalkData(
                            loginHandle, audioData, audioLen, 16, 0
                        )
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Stop is called only on an initialized recorder. Release runs in every case, once the
        // loop or an exception ends.
        if (audioRecorder.state == AudioRecord.STATE_INITIALIZED) {
            audioRecorder.stop()
        }

        audioRecorder.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_camera)
        // From API 27, the window uses the activity calls to show over the lock screen and wake
        // the display. Older versions use the window flags below to do the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            // Older devices
            @Suppress("deprecation")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        }
        ActivityInitializer(this)
        // Without the extra, deviceId falls back to 0. The !! throws if the view model returns no
        // device for that id.
        val deviceId = intent.getIntExtra("deviceId", 0)
        currentDevice = deviceViewModel.getDevice(deviceId)!!

        // The room name stays empty when the device has no room or the room is not found.
        if (currentDevice.roomId != null) {
            val room = roomViewModel.getRoom(currentDevice.roomId!!)
            roomName = room?.name ?: ""
        }

        findViewById<TextView>(ResourceIds.tvName).setText("${currentDevice.name} ${roomName}")

        // Drawn as ARGB_8888 bitmaps and set to fill the zoomable container.
        streamViewer = StreamView(this, Bitmap.Config.ARGB_8888)

        val container = findViewById<ZoomLayout>(ResourceIds.mStreamViewerContainer)
        container.addView(streamViewer, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT))

        streamViewer.setForceSoftwareDecode(true)

        h264Decoder = H264Decoder(2)

        // One direct buffer of 512 * 1024 = 524288 bytes is reused for every frame. A longer frame
        // gets a buffer of its size in its place.
        h264ByteBuffer = ByteBuffer.allocateDirect(maxVideoFrameSize)

        // The video thread starts at once. The audio thread is only created here, and is started
        // by the speaker button.
        videoQueueThread = LiveVideoThread("LIVE_VIDEO")
        videoQueueThread.start()

        audioQueueThread = LiveAudioThread("LIVE_AUDIO")

        // Called on the SDK's threads. Each callback only copies the frame into a queue, so
        // decoding and playback happen on the queue threads.
        EasyCamApi.getInstance()
            .setAVStreamCallback(object : EasyCamApi.EasyCamAVStreamCallback {
                override fun receiveAudioStream(
                    handle: Int, streamData: ByteArray, length: Int,
                    audioBit: Int, timestamp: Long
                ) {
                    try {
                        audioQueue.add(streamData, length, audioBit, timestamp, 0)
                    } catch (e: IllegalStateException) {
                        Log.d("DEMO", "audio queue is full")
                    }
                }

                override fun receiveVideoStream(
                    handle: Int, streamData: ByteArray, length: Int, streamType: Int,
                    timestamp: Long, videoType: Int, videoWidth: Int, videoHeight: Int, fps: Int
                ) {
                    try {
                        videoQueue.add(
                            streamData, length, streamType,
                            timestamp, videoType, videoWidth, videoHeight, fps, 0
                        )
                    } catch (e: IllegalStateException) {
                        Log.d("DEMO", "video queue is full")
                    }
                }
            })

        loginResultCallback = object : EasyCamApi.LoginResultCallback {
            override fun onLoginResult(
                handle: Int, error: Int, netDelay: Int,
                videoTransType: Int, sdkVersion: Int
            ) {
                Log.d("Demo", "Login result,handle:$handle,errorCode:$error,eventChannel:$netDelay")
                // Posts msgError (0) when error is not 0, otherwise msgConnected (1), so the view
                // update runs on the main thread.
                messageHandler.sendEmptyMessage(if (error != 0) msgError else msgConnected)
            }
        }

        EasyCamApi.getInstance().addLogInResultCallback(loginResultCallback, loginSequence)

        // The returned handle is kept for sendCommand, sendTalkData, audio gating and logOut.
        loginHandle = EasyCamApi.getInstance().logIn(
            currentDevice.netid, currentDevice.keyDevice, CommonUtils.nextSessionId(),
            loginSequence, 1, 1, 7, 30
        )
        loginSequence++

        defaultParams = findViewById<ZoomLayout>(ResourceIds.mStreamViewerContainer).layoutParams

        findViewById<AppCompatImageView>(ResourceIds.btnClose).setOnClickListener {
            // Outside full screen, close finishes the activity. In full screen, it undoes each
            // change made by btnFullScreen and goes back to portrait.
            if (!isFullScreen) {
                finish()
            } else {
                isFullScreen = false
                findViewById<ImageView>(ResourceIds.btnFullScreen).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(ResourceIds.btnClose).setImageResource(R.drawable.ic_expand_arrow)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                findViewById<ZoomLayout>(ResourceIds.mStreamViewerContainer).layoutParams = defaultParams
                findViewById<RelativeLayout>(ResourceIds.layoutTopControl).setBackgroundColor(Color.parseColor("#FF8C8C8E"))
                findViewById<LinearLayout>(ResourceIds.layoutBottomControl).setBackgroundColor(Color.parseColor("#FF8C8C8E"))
                // Called directly so the layout is recalculated right away for the changed size
                // and orientation.
                onConfigurationChanged(resources.configuration)
            }
        }

        // Set fullscreen
        findViewById<AppCompatImageView>(ResourceIds.btnFullScreen).setOnClickListener {
            isFullScreen = true
            val fullScreenBtn = findViewById<ImageView>(ResourceIds.btnFullScreen)
            fullScreenBtn.visibility = View.INVISIBLE
            findViewById<AppCompatImageView>(ResourceIds.btnClose).setImageResource(R.drawable.ic_collapse_arrow)
            val layoutParams = findViewById<ZoomLayout>(ResourceIds.mStreamViewerContainer).layoutParams
            // A bare cast that smart-casts layoutParams. It throws ClassCastException if the
            // container's parent is not a RelativeLayout.
            layoutParams as RelativeLayout.LayoutParams
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
            findViewById<ZoomLayout>(ResourceIds.mStreamViewerContainer).layoutParams = layoutParams
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            findViewById<RelativeLayout>(ResourceIds.layoutTopControl).setBackgroundColor(Color.TRANSPARENT)
            findViewById<LinearLayout>(ResourceIds.layoutBottomControl).setBackgroundColor(Color.TRANSPARENT)
            onConfigurationChanged(resources.configuration)
        }

        findViewById<Button>(ResourceIds.btnSetting).setOnClickListener {
            // Opens the device details screen with the same deviceId extra this activity was
            // started with.
            startActivity(Intent(this, WifiDeviceDetailsActivity::class.java).putExtra("deviceId", currentDevice.id))
        }

        // Microphone
        findViewById<AppCompatImageView>(ResourceIds.imvMic).setOnClickListener {
            // The mic state flips and the talk command is sent on every click, whatever the
            // permission answer turns out to be.
            requestRecordAudioPermission(this)
            isMicOn = if (isMicOn) {
                findViewById<AppCompatImageView>(ResourceIds.imvMic).setImageResource(R.drawable.ic_mic_off)
                false
            } else {
                findViewById<AppCompatImageView>(ResourceIds.imvMic).setImageResource(R.drawable.ic_mic_on)

                true
            }
            sendTalkCommand(this, isMicOn)
        }

        findViewById<AppCompatImageView>(ResourceIds.imvSpeaker).setOnClickListener {
            if (isSpeakerOn) {
                findViewById<AppCompatImageView>(ResourceIds.imvSpeaker).setImageResource(R.drawable.ic_speaker_off)
                isSpeakerOn = false
                // A Thread can be started only once. Turning the speaker off therefore interrupts
                // the running thread and makes a fresh one for the next time it is turned on.
                audioQueueThread.interrupt()
                audioTrack.stop()
                audioQueueThread = LiveAudioThread("LIVE_AUDIO")
            } else {
                findViewById<AppCompatImageView>(ResourceIds.imvSpeaker).setImageResource(R.drawable.ic_speaker_on)
                isSpeakerOn = true
                // The thread starts taking audio frames, and the track starts playing what
                // AudioQueue writes.
                audioQueueThread.start()
                audioTrack.play()
            }
        }

        findViewById<AppCompatImageView>(ResourceIds.imvShot).setOnClickListener {
            requestStoragePermission(this)
            val bm = getStreamViewer(this).bitmap
            var result = true
            // Named with the current epoch milliseconds, for example 1234567890123.png, and saved
            // in the DCIM folder of external storage.
            val fileName = Date().time.toString() + ".png"
            val filePath = Environment.getExternalStorageDirectory().toString() +
                    "/" + Environment.DIRECTORY_DCIM + "/" + fileName

            try {
                val file = File(filePath)
                val fos: OutputStream = FileOutputStream(file)
                // The bitmap is the last frame StreamView drew. The quality value of 90 is ignored
                // for PNG, which is lossless.
                bm.compress(Bitmap.CompressFormat.PNG, 90, fos)
                fos.flush()
                fos.close()
                // The media scanner broadcast makes the new file show up in gallery apps.
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            } catch (e: Exception) {
                result = false
                e.printStackTrace()
            }

            val alertDialog = AlertDialog.Builder(this)

            if (result) {
                alertDialog.setMessage("Ảnh đã được lưu vào bộ nhớ")
                    .setCancelable(false)
                    .setPositiveButton("OK") { _, _ -> }
            } else {
                alertDialog.setMessage("Có lỗi xảy ra")
                    .setCancelable(false)
                    .setPositiveButton("OK") { _, _ -> }
            }
            alertDialog.create()
            // The dialog is not shown if the activity is already finishing.
            if (!isFinishing) {
                alertDialog.show()
            }
        }

    }

    override fun onStop() {
        super.onStop()
        // The session is logged out whenever the activity stops. onRestart logs in again.
        EasyCamApi.getInstance().logOut(loginHandle)
        loginResultCallback?.let { EasyCamApi.getInstance().removeLogInResultCallback(it) }
    }

    override fun onRestart() {
        super.onRestart()
        // The callback removed in onStop is registered again under the new loginSequence before
        // logging in.
        EasyCamApi.getInstance().addLogInResultCallback(loginResultCallback, loginSequence)
        loginHandle = EasyCamApi.getInstance().logIn(
            currentDevice.netid, currentDevice.keyDevice, CommonUtils.nextSessionId(),
            loginSequence, 1, 1, 7, 30
        )
        loginSequence++
    }

    override fun onDestroy() {
        super.onDestroy()
        // The frame threads end, and the track and the talk replies' callback are released.
        videoQueueThread.interrupt()
        audioQueueThread.interrupt()
        audioTrack.release()
        commandResultCallback?.let { EasyCamApi.getInstance().removeCommandResultCallback(it) }
    }

    /**
     * Takes audio frames from audioQueue until the thread is interrupted. An interrupt while take
     * is blocked arrives as InterruptedException and also ends the loop.
     */
    inner class LiveAudioThread (threadName: String) : Thread(threadName) {

        private var running = false

        override fun run() {
            running = false
            while (true) {
                if (running || this.isInterrupted) {
                    break
                }
                try {
                    audioQueue.take()
                } catch (e: InterruptedException) {
                    break
                }
            }
        }
    }

    /**
     * Takes video frames only while StreamView's surface is ready. Otherwise it goes straight back
     * round the loop until the surface is ready or the thread is interrupted.
     */
    inner class LiveVideoThread (threadName: String) : Thread(threadName) {

        private var running = false

        override fun run() {
            running = false
            while (true) {
                if (running || this.isInterrupted) {
                    break
                }
                try {
                    if (getStreamViewer(this@ControlCameraActivity).isSurfaceReady) {
                        videoQueue.take()
                    }
                } catch (e: InterruptedException) {
                    break
                }
            }
        }
    }

    /**
     * Holds the activity only through a WeakReference, so pending messages do not keep it alive.
     * Messages that arrive after the activity is collected are dropped.
     */
    @SuppressLint("HandlerLeak")
    class ActivityHandler(activity: ControlCameraActivity) : Handler() {

        private val activityRef: WeakReference<ControlCameraActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity != null) {
                handleActivityMessage(activity, msg)
            }
        }
    }

    /**
     * Decodes and draws each video frame taken from the queue. It always returns true for every
     * frame, including frames it skips.
     */
    inner class VideoQueue internal constructor(size: Int) : ECVideoFrameQueue(size) {

        /**
         * Starts true, so frames are skipped until one arrives with videoType 1 (the log calls
         * this waiting for an IDR frame). After that, every frame is decoded.
         */
        private var waitingForIdr = true
        private var sizeKnown = false

        override fun onTake(
            data: ByteArray, length: Int, streamType: Int, timestamp: Long,
            videoType: Int, videoWidth: Int, videoHeight: Int, fps: Int, mediaIndex: Int
        ): Boolean {

            // Only the first frame's stream-reported size is stored. Later sizes come from the
            // software decoder.
            if (!sizeKnown) {
                sizeKnown = true
                this@ControlCameraActivity.videoWidth = videoWidth
                this@ControlCameraActivity.videoHeight = videoHeight
            }

            if (waitingForIdr) {
                if (videoType != 1) {
                    Log.d("DEMO", "Wait IDR frame")
                    return true
                }

                waitingForIdr = false
            }

            streamViewer.setForceSoftwareDecode(true)

            if (streamViewer.isSurfaceReady) {
                // If hardware decoding is supported but a frame fails, the view is forced to
                // software decoding.
                if (streamViewer.isHWDecoderSupported) {
                    if (!streamViewer.hardDecodeImage(data, length)) {
                        Log.w("DEMO", "Change to software decoder")
                        streamViewer.setForceSoftwareDecode(true)
                    }
                }

                // Software path: the frame is copied into the direct buffer, fed to H264Decoder,
                // and the decoded image is drawn.
                if (!streamViewer.isHWDecoderSupported) {

                    // The buffer grows to fit a long frame and keeps that size. For example, a
                    // 600000-byte frame replaces the 524288-byte buffer with a 600000-byte one.
                    if (length > h264ByteBuffer.capacity()) {
                        h264ByteBuffer = ByteBuffer.allocateDirect(length)
                    }
                    // Rewinding before put writes the frame from offset 0. The decoder is also
                    // given length explicitly.
                    h264ByteBuffer.rewind()
                    h264ByteBuffer.put(data, 0, length)
                    h264Decoder.consumeNalUnitsFromDirectBuffer(h264ByteBuffer, length, timestamp)

                    val width: Int = h264Decoder.width
                    val height: Int = h264Decoder.height
                    // Suppose the stream first reported 1280x720 and the decoder reports 640x360.
                    // The stored size becomes 640x360, and a new output buffer of outputByteSize
                    // is allocated.
                    if (outputBuffer == null || width != this@ControlCameraActivity.videoWidth ||
                        height != this@ControlCameraActivity.videoHeight) {
                        this@ControlCameraActivity.videoWidth = width
                        this@ControlCameraActivity.videoHeight = height
                        if (outputBuffer != null) {
                            outputBuffer = null
                        }
                        outputBuffer = ByteBuffer.allocateDirect(h264Decoder.outputByteSize)
                    }
                    outputBuffer!!.rewind()
                    h264Decoder.decodeFrameToDirectBuffer(outputBuffer)
                    streamViewer.drawImage(outputBuffer, width, height)
                }
            }

            return true
        }
    }

    /**
     * Plays the audio frames taken from the queue. Frames are dropped once the activity is
     * finishing.
     */
    inner class AudioQueue (size: Int) : ECAudioFrameQueue(size) {

        private var firstFrameSeen = false

        override fun onTake(
            data: ByteArray, length: Int, streamType: Int, timestamp: Long,
            mediaIndex: Int
        ): Boolean {
            if (this@ControlCameraActivity.isFinishing) {
                return true
            }

            // Only streamType 16 is written to audioTrack, and only once a login handle of 0 or
            // more exists. In STREAM mode, write blocks until the data is queued.
            if (16 == streamType) {
                if (loginHandle >= 0) {
                    audioTrack.write(data, 0, length)
                }
            } else {
                // Other audio formats are not played
                if (!firstFrameSeen) {
                    firstFrameSeen = true
                }
            }

            return true
        }
    }
}

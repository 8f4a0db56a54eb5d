/*
 * A ringing screen for one device that can appear over the lock screen. It takes the device uid
 * from the JSON "payload" extra and looks the Device up through DeviceModel to show its name. It
 * then starts a vibration and loops the default ringtone. Accept opens ControlCameraActivity for
 * that device, refuse finishes the task's activities, and onDestroy stops the sound and vibration.
 * If the payload or the lookup fails, the screen finishes before vibrator and ringtone are set,
 * and onDestroy's catch absorbs the uninitialized-property error.
 */
package com.dalsaro.smarthome.activity

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.data.entity.Device
import org.json.JSONObject
import unnamed.DeviceModel

class RingActivity : AppCompatActivity() {
    val viewModel: DeviceModel by viewModels()

    lateinit var curDevice: Device
    lateinit var vibrator: Vibrator
    lateinit var ringtone: MediaPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ring)

        // From O_MR1 on, activity methods replace the window flags; with a null callback, the
        // outcome of the keyguard dismissal is not reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        try {
            // All backslashes are stripped before parsing, e.g. {\"uid\":\"a1\"} becomes
            // {"uid":"a1"}.
            val payload = intent.getStringExtra("payload")!!.replace("\\", "")
            val json = JSONObject(payload)
            val uid = json.getString("uid")
            // The `!!` turns an unknown uid into an exception, which the catch below handles.
            curDevice = viewModel.getDeviceById(uid)!!
            findViewById<TextView>(R.id.tvName).text = curDevice.name
        } catch (e: Exception) {
            e.printStackTrace()
            // Without the ringing device there is no call to answer.
            finish()
            return
        }

        findViewById<AppCompatImageView>(R.id.btnAccept).setOnClickListener {
            val intent = Intent(this, ControlCameraActivity::class.java).apply {
                putExtra("deviceId", curDevice.id)
            }
            startActivity(intent)
            finish()
        }

        findViewById<AppCompatImageView>(R.id.btnRefuse).setOnClickListener {
            // This finishes this activity and the ones below it in the task that share its
            // affinity.
            finishAffinity()
        }

        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 1000 * 30L is 30000 ms, a single 30-second vibration that does not repeat.
            vibrator.vibrate(VibrationEffect.createOneShot(1000 * 30L, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(1000 * 30L)
        }

        try {
            // A failure to create or start the player is only logged, and the vibration continues.
            ringtone = MediaPlayer.create(
                this,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            )
            ringtone.isLooping = true
            ringtone.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The vibrator is cancelled first so it still stops when ringtone was never set and
            // the next line throws.
            vibrator.cancel()
            ringtone.stop()
            ringtone.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

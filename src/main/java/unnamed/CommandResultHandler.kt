package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dalsaro.smarthome.activity.ControlCameraActivity
import com.rallaria.easycamsdk.EasyCamApi
import org.json.JSONObject

/**
 * Replies to ControlCameraActivity's talk commands: once the camera accepts the talk request (256),
 * the screen starts sending the microphone's sound.
 */
class CommandResultHandler(private val activity: ControlCameraActivity) : EasyCamApi.CommandResultCallback {
    override fun onCommandResult(seq: Int, result: Int, data: String, dataLength: Int) {
        if (result == 0 && JSONObject(data).optInt("cmdId") == 256) {
            Handler(Looper.getMainLooper()).post {
                ControlCameraActivity.handleActivityMessage(activity, Message.obtain(null, MSG_START_TALK))
            }
        }
    }

    private companion object {
        /** The screen's msgStartTalk. */
        const val MSG_START_TALK = 4
    }
}

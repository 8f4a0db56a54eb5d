package unnamed

import android.widget.Toast
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.AdvancedCameraActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Push for a camera is kept in the session (ActivityInitializer: the camera's event channel under its
 * netid, 0 when off); SwitchCheckListener stores it, and these confirm it to the user.
 */
class StartSessionAction(private val activity: AdvancedCameraActivity, private val channel: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(activity, activity.getString(R.string.camera_push_on, activity.deviceName, channel), Toast.LENGTH_SHORT).show()
    }
}

class StopSessionAction(private val activity: AdvancedCameraActivity, private val channel: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Toast.makeText(activity, activity.getString(R.string.camera_push_off, activity.deviceName, channel), Toast.LENGTH_SHORT).show()
    }
}

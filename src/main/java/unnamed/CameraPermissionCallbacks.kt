package unnamed

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.dalsaro.smarthome.R
import io.reactivex.functions.Consumer

/** Tells the user why talking can't work when the microphone permission is refused. */
class RecordAudioPermissionCallback(private val activity: Activity) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        if (!granted) refused(activity, R.string.camera_needs_microphone)
    }
}

/** Tells the user why a snapshot can't be saved when the storage permission is refused. */
class StoragePermissionCallback(private val activity: Activity) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        if (!granted) refused(activity, R.string.camera_needs_storage)
    }
}

private fun refused(activity: Activity, message: Int) {
    if (!activity.isFinishing) {
        AlertDialog.Builder(activity).setMessage(message).setCancelable(false).setPositiveButton("OK", null).show()
    }
}

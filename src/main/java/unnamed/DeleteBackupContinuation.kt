@file:JvmName("DeleteBackupContinuation")
package unnamed

import android.view.View
import android.widget.ProgressBar
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.BackUpActivity
import com.dalsaro.smarthome.model.UserLogin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

suspend fun deleteBackupContinuation(callback: BackUpDeleteConfirmCallback){
  try {
    val position = callback.listener.activity.backupAdapterOf.position
    getApiService().deleteBackup(
        callback.listener.login.token,
        callback.listener.activity.backupListOf[position].linkDownload
    )
    // The local entry is removed only after the server call returns, at the same adapter position
    // used for the request.
    callback.listener.activity.backupListOf.removeAt(position)
    callback.listener.activity.backupAdapterOf.notifyDataSetChanged()
} catch (e: Exception) {
    // On failure the list is left unchanged.
    val message = callback.listener.activity.getString(R.string.delete_fail)
    callback.listener.activity.showMessage(message)
}
  if (callback.listener.activity.findViewById<ProgressBar>(R.id.progressBar) != null) callback.listener.activity.findViewById<ProgressBar>(
    R.id.progressBar
).visibility = View.INVISIBLE
}

/** The confirmed delete as the body reads it: the screen's menu listener, with the screen and the signed-in user. */
class BackUpDeleteConfirmCallback(val listener: Listener) {
    class Listener(val activity: BackUpActivity, val login: UserLogin)
}

/** Deletes the selected backup, on the main thread like the list's load. */
fun launchDeleteBackup(activity: BackUpActivity) = GlobalScope.launch(Dispatchers.Main) {
    deleteBackupContinuation(BackUpDeleteConfirmCallback(BackUpDeleteConfirmCallback.Listener(activity, activity.sessionManager.getLoggedUser()!!)))
}

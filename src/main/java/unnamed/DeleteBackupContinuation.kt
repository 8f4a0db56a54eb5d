package unnamed

import android.view.View
import android.widget.ProgressBar
import com.dalsaro.smarthome.R

suspend fun deleteBackupContinuation(callback: BackUpDeleteConfirmCallback){
  try {
    getApiService().deleteBackup(
        callback.listener.login.token,
        callback.listener.activity.backupListOf[callback.listener.activity.backupAdapterOf.position].linkDownload
    )
    // The local entry is removed only after the server call returns, at the same adapter position
    // used for the request.
    callback.listener.activity.backupListOf.removeAt(callback.listener.activity.backupAdapterOf.position)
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

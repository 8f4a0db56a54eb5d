@file:JvmName("GetAllBackupContinuation")
package unnamed

import android.view.View
import android.widget.ProgressBar
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.BackUpActivity
import com.dalsaro.smarthome.model.BackUp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

suspend fun getAllBackupContinuation(activity: BackUpActivity) {
    // Any failure, including a missing login, an unreadable response or a missing "data"/"list"
    // key, shows the error message.
    try {
        var result = getApiService().getAllBackups(
            activity.sessionManager.userLogin!!.token
        )
        //Convert json string to jsonObject to get the list of backups
        val jsonObject = JSONObject(result).getJSONObject("data")
        val jsonListBackups = jsonObject.getJSONArray("list")

        //Clear the list before update
        activity.backupListOf.clear()
        // Because the list was cleared, calling this again rebuilds it rather than appending
        // duplicates.
        for (i in 0 until jsonListBackups.length()) {
            val backup = jsonListBackups.getJSONObject(i)
            //Check if the backup is for android
            if (backup.getString("linkDownload").endsWith("/android")) {
                activity.backupListOf.add(
                    BackUp(
                        backup.getString("name"),
                        backup.getString("linkDownload")
                    )
                )
                activity.backupAdapterOf.notifyDataSetChanged()
            }
        }
    } catch (e: Exception) {
        val message = activity.getString(R.string.error_get_backup)
        activity.showMessage(message)
    }
    // The progress bar is hidden after both success and failure, if the layout has one.
    if (activity.findViewById<ProgressBar>(R.id.progressBar) != null) activity.findViewById<ProgressBar>(
        R.id.progressBar
    ).visibility = View.INVISIBLE
}

/** Loads the list on the main thread, which the body's views and dialog need; the cloud call suspends. */
fun launchGetAllBackup(activity: BackUpActivity) = GlobalScope.launch(Dispatchers.Main) { getAllBackupContinuation(activity) }

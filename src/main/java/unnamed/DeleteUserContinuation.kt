/*
 * Deletes the signed-in account through the user API. On success or failure it shows a dialog that
 * cannot be cancelled, whose OK button logs out through EditAccountActivity.logout. It then hides
 * the progress bar if the layout has one.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.EditAccountActivity

suspend fun deleteUserContinuation(callback: EditAccountActivity.DeleteClickListener.DeleteConfirmCallback){
      try {
    // If this call throws, control skips to the failure dialog, which has a different message but
    // the same logout action.
    getUserApi().deleteUser(callback.listener.login.token)
    val message = callback.listener.activity.getString(R.string.delete_success)
    val activity: Activity = callback.listener.activity
    val builder = AlertDialog.Builder(activity)
    builder.setMessage(message)
    builder.setCancelable(false)
    builder.setPositiveButton("OK") { _, _ ->
        EditAccountActivity.logout(callback.listener.activity, callback.listener.sessionManager)
    }
    builder.create()
    // While the activity is finishing, no dialog appears, so the logout behind OK never runs.
    if (!activity.isFinishing) {
        builder.show()
    }
} catch (e: Exception) {
    val message = callback.listener.activity.getString(R.string.failed_delete_user)
    val activity: Activity = callback.listener.activity
    val builder = AlertDialog.Builder(activity)
    builder.setMessage(message)
    builder.setCancelable(false)
    builder.setPositiveButton("OK") { _, _ ->
        EditAccountActivity.logout(
            callback.listener.activity,
            callback.listener.sessionManager
        )
    }
    builder.create()
    if (!activity.isFinishing) {
        builder.show()
    }

}
      // This runs after both branches, and the null check covers layouts without a progressBar
      // view.
      if (callback.listener.activity.findViewById<ProgressBar>(R.id.progressBar) != null)
    callback.listener.activity.findViewById<ProgressBar>(R.id.progressBar).visibility =
    View.INVISIBLE
}

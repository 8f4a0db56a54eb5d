/*
 * Asks the device service to restart the device named by netid and keyDevice, then reports success
 * or failure in a non-cancelable dialog.
 */
package unnamed

import android.app.Activity

import androidx.appcompat.app.AlertDialog

    internal suspend fun restartHaCoroutine(
    activity: Activity,
    netid: String?,
    token: String,
    keyDevice: String,
) = try {
    getDeviceService().restartHa(
        netid!!,
        "Bearer $token",
        keyDevice,
        netid,
    )
    AlertDialog.Builder(activity)
        .setMessage("Khởi động lại thiết bị thành công.")
        .setCancelable(false)
        .setPositiveButton("OK") { _, _ -> }
        .run {
            create()
            // Skips showing when the activity is already finishing.
            if (!activity.isFinishing) show()
        }

} catch (e: Exception) {
    AlertDialog.Builder(activity)
        .setMessage("Khởi động lại thiết bị không thành công.")
        .setCancelable(false)
        .setPositiveButton("OK") { _, _ -> }
        .run {
            create()
            if (!activity.isFinishing) show()
        }
}

@file:JvmName("RestoreBackupCoroutine")
package unnamed

import com.dalsaro.smarthome.data.JavisDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.ByteArrayInputStream

/**
 * Restores the newest backup of this name: its file, the database as it was backed up, replaces the
 * database's file, and onRestoreComplete hears the outcome on the main thread. View models made
 * before still hold the closed database, so the screens that show the data are opened afresh.
 */
suspend fun restoreBackupCoroutine(
    databaseUtil: DatabaseUtil,
    name: String,
    onRestoreComplete: RestoreCallback,
    f: (Boolean) -> Unit,
) {
    val restored = try {
        val token = databaseUtil.sessionManager.getLogin()!!.token
        val list = JSONObject(apiService().getAllBackups(token)).getJSONObject("data").getJSONArray("list")
        val link = (0 until list.length()).map { list.getJSONObject(it) }
            .last { it.getString("name") == name && it.getString("linkDownload").endsWith("/android") }
            .getString("linkDownload")
        val bytes = apiService().downloadBackupFile(token, link).bytes()
        databaseUtil.isSqliteDatabase(ByteArrayInputStream(bytes)).also { valid ->
            if (valid) {
                JavisDatabase.destroyInstance()
                databaseUtil.copyStreamToFile(ByteArrayInputStream(bytes), databaseUtil.databasePath)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
    f(restored)
    withContext(Dispatchers.Main) { onRestoreComplete.onRestored(restored) }
}

fun launchRestoreBackup(databaseUtil: DatabaseUtil, name: String, onRestoreComplete: RestoreCallback, f: (Boolean) -> Unit) =
    GlobalScope.launch(Dispatchers.IO) { restoreBackupCoroutine(databaseUtil, name, onRestoreComplete, f) }

/** What BackUpActivity passes for the restore's result besides itself: nothing more to do. */
object RestoreFinishedAction : (Boolean) -> Unit {
    override fun invoke(restored: Boolean) {}
}

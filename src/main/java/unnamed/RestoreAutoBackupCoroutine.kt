/*
 * Replaces the local database with the logged-in user's cloud backup, then reimports devices and
 * scenes. onRestored(true) is reported only after a SQLite backup has been copied in. A non-SQLite
 * download or any exception reports false; in that case, when emptyData is set, devices and scenes
 * are imported anyway.
 */
package unnamed

import android.content.Context
import com.dalsaro.smarthome.data.JavisDatabase
import java.io.ByteArrayInputStream
import java.io.File

internal suspend fun restoreAutoBackupCoroutine(
	databaseUtil: DatabaseUtil,
	callback: RestoreCallback,
	emptyData: Boolean,
	context: Context?,
) {
	try {
		val dbFile = File(databaseUtil.databasePath)
		if (!dbFile.exists()) {
			dbFile.createNewFile()
		}
		val response = apiService().getBackup(databaseUtil.sessionManager.getUserLogin()!!.token)
		val inputStream = ByteArrayInputStream(response.bytes())
		if (!databaseUtil.isSqliteDatabase(inputStream)) {
			if (emptyData) {
				// Tables are cleared only here, not in the catch path.
				JavisDatabase.getInstance(context!!).clearAllTables()
				databaseUtil.importDeviceJson()
				databaseUtil.importSceneJson()
			}
			callback.onRestored(false)
			return
		}
		// The open database instance is closed before its file is overwritten; getInstance then
		// opens a new one over the copied file.
		JavisDatabase.destroyInstance()
		// Rewinds the byte stream, which isSqliteDatabase has read from, so the copy starts from
		// the first byte.
		inputStream.reset()
		databaseUtil.copyStreamToFile(inputStream, databaseUtil.databasePath)
		// The restored rows stay (rooms and their wallpapers, presets); the import refreshes the
		// devices and scenes from the cloud.
		JavisDatabase.getInstance(context!!)
		databaseUtil.importDeviceJson()
		databaseUtil.importSceneJson()
		callback.onRestored(true)
	} catch (ex: Exception) {
		ex.printStackTrace()
		// A null context or login also ends up here through !!.
		if (emptyData) {
			databaseUtil.importDeviceJson()
			databaseUtil.importSceneJson()
		}
		callback.onRestored(false)
	}
}

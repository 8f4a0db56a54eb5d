package unnamed

import android.app.Activity
import android.content.Intent
import com.dalsaro.smarthome.activity.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Run when a signed-in screen resumes: shows the saved token to the cloud, so that the session holds
 * the account's current name. When the cloud refuses it (the account was deleted, or its password
 * changed), the session ends and the login screen opens; without the network the session stays as
 * it is.
 */
suspend fun restoreSession(session: ActivityInitializer, activity: Activity) {
    val token = session.prefs.getString(ActivityInitializer.KEY_TOKEN, "")!!
    try {
        val data = JSONObject(loginApi().getUser(token)).getJSONObject("data")
        if (session.isLoggedIn) {
            session.editor.putString(ActivityInitializer.KEY_NAME, data.getString("name")).apply()
        }
    } catch (e: HttpException) {
        if (e.code() in 400..499 && session.isLoggedIn) {
            session.editor.putBoolean(ActivityInitializer.KEY_LOGGED_IN, false).apply()
            withContext(Dispatchers.Main) {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.finishAffinity()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/** [restoreSession] for the Java screens' onResume. */
fun launchRestoreSession(session: ActivityInitializer, activity: Activity): Job =
    GlobalScope.launch(Dispatchers.Main) { restoreSession(session, activity) }

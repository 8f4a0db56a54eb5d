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
 * Run when a signed-in screen resumes: signs in again with the saved email and password, so that the
 * session holds a fresh token and the account's current name. When the cloud refuses them (the
 * account was deleted, or its password changed), the session ends and the login screen opens;
 * without the network the session stays as it is.
 */
suspend fun restoreSession(session: ActivityInitializer, activity: Activity) {
    val email = session.prefs.getString(ActivityInitializer.EMAIL_KEY, "")!!
    val password = session.prefs.getString(ActivityInitializer.PASSWORD_KEY, "")!!
    try {
        val body = JSONObject().put("email", email).put("password", password)
        val data = JSONObject(loginApi().login(body.toString())).getJSONObject("data")
        if (session.isLoggedIn) {
            session.saveLogin(true, data.getString("token"), data.getString("name"), email, password)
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

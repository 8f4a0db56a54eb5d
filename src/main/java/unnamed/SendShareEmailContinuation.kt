/*
 * Emails the given address through the user API with a fixed title and a message naming the
 * signed-in user. Any failure, including a missing login, is only printed.
 */
package unnamed

import com.dalsaro.smarthome.activity.ShareDevicesActivity
import org.json.JSONObject

suspend fun sendShareEmailContinuation(activity: ShareDevicesActivity, email: String){
    try {
        val jsonBody = JSONObject()
        jsonBody.put("email", email)
        jsonBody.put("title", "Chia sẻ thiết bị")
        jsonBody.put(
            "message",
            activity.sessionManager.userLogin!!.name + " vừa chia sẻ thiết bị với bạn"
        )
        getUserApi().sendShareEmail(activity.sessionManager.userLogin!!.token, jsonBody.toString())
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

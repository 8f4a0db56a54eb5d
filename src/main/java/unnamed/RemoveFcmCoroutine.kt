/*
 * Asks the account service to drop this device's FCM token for the logged-in user, then clears all
 * stored preferences; if there is no login or the call fails, the error is only printed and
 * preferences stay.
 */
package unnamed

import org.json.JSONObject

    internal suspend fun AccountFragment.removeFcmCoroutine() = try {
    JSONObject().apply {
        put("token", userPreferences.getFcmToken())
    }.let {
        getAccountService().removeFcmToken(
            userPreferences.getUserLogin()!!.token,
            it.toString()
        )
        userPreferences.preferences.edit().clear().apply()
    }
} catch (e: Exception) {
    e.printStackTrace()
}

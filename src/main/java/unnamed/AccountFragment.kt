/*
 * Fills in the account page and wires its buttons in onViewCreated. The stored login comes from
 * ActivityInitializer; when it is null, both text views get null and show nothing. Sign out runs
 * on the main thread in GlobalScope, which the fragment's lifecycle does not cancel. It calls
 * removeFcmCoroutine, then starts LoginActivity, then finishAffinity closes this activity and
 * those below it with the same affinity.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalsaro.smarthome.R
import com.dalsaro.smarthome.activity.EditAccountActivity
import com.dalsaro.smarthome.activity.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** The account page: the signed-in user's name and email (tap to edit the account), and sign out. */
class AccountFragment : Fragment(R.layout.fragment_account) {
    lateinit var userPreferences: ActivityInitializer

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        userPreferences = ActivityInitializer(requireContext())
        val login = userPreferences.getUserLogin()
        view.findViewById<TextView>(R.id.tvName).text = login?.name
        view.findViewById<TextView>(R.id.tvEmail).text = login?.email
        view.findViewById<View>(R.id.cvUserInfo).setOnClickListener {
            startActivity(Intent(requireContext(), EditAccountActivity::class.java))
        }
        view.findViewById<View>(R.id.btnSignOut).setOnClickListener {
            // Taken before launch because requireActivity throws once the fragment is detached,
            // which may have happened by the time the coroutine runs.
            val activity = requireActivity()
            GlobalScope.launch(Dispatchers.Main) {
                removeFcmCoroutine()
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.finishAffinity()
            }
        }
    }
}

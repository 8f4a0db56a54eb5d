/*
 * A two-step password reset screen. The first button sends the typed email in a JSON body to
 * requestResetCode. When that succeeds, the confirmation dialog's OK button reveals layoutReset,
 * which holds the code and new password fields. The second button sends the email, code and new
 * password to resetPassword, and on success the screen closes. Each request runs in a coroutine on
 * Dispatchers.Main, so the dialogs and view changes after the call happen on the UI thread. Both
 * steps read the same edtEmail field, so editing it between steps sends the new address.
 */
package com.dalsaro.smarthome.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.dalsaro.smarthome.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.apiService
import unnamed.hideKeyboard

class ResetPasswordActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        // The `!!` depends on setSupportActionBar above having installed the toolbar; the home
        // arrow enabled here is handled in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // reset email entered
        findViewById<Button>(R.id.btnSendResetCode).setOnClickListener {
            val email = findViewById<TextInputEditText>(R.id.edtEmail).text.toString()
            // Only emptiness is checked, so an address of just spaces is sent as typed.
            if (email.isNotEmpty()) {
                findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                // The keyboard is hidden only when some view currently holds focus.
                currentFocus?.let { hideKeyboard(it) }
                val json = JSONObject()
                json.put("email", email)
                // The whole block, including the dialog code after the API call, runs on the main
                // thread.
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        apiService().requestResetCode(json.toString())
                        val message = getString(R.string.reset_code_have_been_sent_to) + " $email."
                        val builder = AlertDialog.Builder(this@ResetPasswordActivity)
                        builder.setMessage(message)
                        builder.setCancelable(false)
                        // The reset fields stay hidden until this OK is tapped, and because the
                        // dialog is not cancelable, OK is the only way to dismiss it.
                        builder.setPositiveButton("OK") { _, _ ->
                            findViewById<LinearLayout>(R.id.layoutReset).visibility = View.VISIBLE
                        }
                        builder.create()
                        // Showing a dialog on an activity that is finishing can fail with a bad
                        // window token, so the message is dropped in that case.
                        if (!isFinishing) {
                            builder.show()
                        }
                    } catch (e: Exception) {
                        val message = getString(R.string.unable_to_send_reset_code_to) + " $email."
                        val builder = AlertDialog.Builder(this@ResetPasswordActivity)
                        builder.setMessage(message)
                        builder.setCancelable(false)
                        builder.setPositiveButton("OK") { _, _ -> }
                        builder.create()
                        if (!isFinishing) {
                            builder.show()
                        }
                    }
                    // This runs after either branch, so the spinner is hidden on success and on
                    // failure alike; the `?.` tolerates a layout without progressBar.
                    findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
                }
            } else {
                val message = getString(R.string.please_input_email)
                val builder = AlertDialog.Builder(this)
                builder.setMessage(message)
                builder.setCancelable(false)
                builder.setPositiveButton("OK") { _, _ -> }
                builder.create()
                if (!isFinishing) {
                    builder.show()
                }
            }
        }

        // reset password entered
        findViewById<Button>(R.id.btnResetPassword).setOnClickListener {
            val resetCode = findViewById<TextInputEditText>(R.id.edtResetCode).text.toString()
            val newPass = findViewById<TextInputEditText>(R.id.edtNewPassword).text.toString()
            val retypePass = findViewById<TextInputEditText>(R.id.edtRetypePassword).text.toString()
            val email = findViewById<TextInputEditText>(R.id.edtEmail).text.toString()
            // All four fields must be non-empty; the email is read again from the first step's
            // field rather than kept from that step.
            if (email.isEmpty() || resetCode.isEmpty() || newPass.isEmpty() || retypePass.isEmpty()) {
                val message = getString(R.string.please_input_all)
                val builder = AlertDialog.Builder(this)
                builder.setMessage(message)
                builder.setCancelable(false)
                builder.setPositiveButton("OK") { _, _ -> }
                builder.create()
                if (!isFinishing) {
                    builder.show()
                }
                // This returns from the click lambda only, not from onCreate.
                return@setOnClickListener
            }
            currentFocus?.let { hideKeyboard(it) }
            // The comparison is an exact string match, so "abc" and "abc " count as different and
            // show password_not_match.
            if (newPass == retypePass) {
                findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                // The body has the form {"email":…, "code":…, "password":…}.
                val json = JSONObject()
                json.put("email", email)
                json.put("code", resetCode)
                json.put("password", newPass)
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        apiService().resetPassword(json.toString())
                        val message = getString(R.string.password_changed)
                        val builder = AlertDialog.Builder(this@ResetPasswordActivity)
                        builder.setMessage(message)
                        builder.setCancelable(false)
                        // Only a successful reset closes the screen, and it does so when OK is
                        // tapped.
                        builder.setPositiveButton("OK") { _, _ ->
                            finish()
                        }
                        builder.create()
                        if (!isFinishing) {
                            builder.show()
                        }
                    } catch (e: Exception) {
                        // reset password fail
                        val message = getString(R.string.failed_verify_code)
                        val builder = AlertDialog.Builder(this@ResetPasswordActivity)
                        builder.setMessage(message)
                        builder.setCancelable(false)
                        builder.setPositiveButton("OK") { _, _ -> }
                        builder.create()
                        if (!isFinishing) {
                            builder.show()
                        }
                    }
                    // The spinner is hidden after both outcomes, as in the first step.
                    findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
                }
            } else {
                val message = getString(R.string.password_not_match)
                val builder = AlertDialog.Builder(this)
                builder.setMessage(message)
                builder.setCancelable(false)
                builder.setPositiveButton("OK") { _, _ -> }
                builder.create()
                if (!isFinishing) {
                    builder.show()
                }
            }
        }
    }

    /**
     * The home arrow finishes the screen, but super's result is still returned instead of true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}

/*
 * Lets a signed-in user change their name and password, or delete their account. Both buttons
 * first read the current-password field and reject it when empty. They then check it with BCrypt
 * against the password claim decoded from the stored token, before any network call. Accepted
 * requests run in a coroutine on the main dispatcher through the API service. Whether the call
 * returns or throws, a non-cancelable dialog appears whose OK button clears the logged-in flag and
 * restarts at LoginActivity.
 */
package com.dalsaro.smarthome.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.auth0.android.jwt.JWT
import com.google.android.material.textfield.TextInputEditText
import com.dalsaro.smarthome.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.ActivityInitializer
import org.mindrot.jbcrypt.BCrypt
import unnamed.getApiService
import unnamed.hideKeyboard

class EditAccountActivity : AppCompatActivity() {
    companion object {
        /**
         * Sets the logged-in flag to false and opens LoginActivity. finishAffinity then closes
         * this activity and those below it in the task with the same affinity, so Back cannot
         * return to the account screens.
         */
        fun logout(activity: EditAccountActivity, sessionManager: ActivityInitializer) {
            sessionManager.editor.putBoolean(ActivityInitializer.KEY_LOGGED_IN, false).apply()
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            activity.finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_account)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val sessionManager = ActivityInitializer(this)
        // The login read here fills the name field and supplies the token for both the update and
        // delete calls. Each click re-reads the login only to decode the password claim.
        val login = sessionManager.getUserLogin()
        findViewById<TextInputEditText>(R.id.edtName).setText(login!!.name)
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            currentFocus?.let { hideKeyboard(it) }
            val password = findViewById<TextInputEditText>(R.id.edtPassword).text.toString()
            val newPass = findViewById<TextInputEditText>(R.id.edtNewPassword).text.toString()
            // The name is trimmed, so typing "  Ann " sends and stores "Ann".
            val name = findViewById<TextInputEditText>(R.id.edtName).text.toString()
                .trim()
            // Checking here means an empty field never reaches token decoding or BCrypt.
            if (password.isEmpty()) {
                showMessage(
                    getString(R.string.please_type_current_password),
                    this
                ) {}
                return@setOnClickListener
            }
            val loginData = sessionManager.getUserLogin()!!
            val token = loginData.token
            // The token carries the password hash as a claim; check the typed password against it
            val passDigest = JWT(token).getClaim("password").asString()
            // checkpw hashes the typed text with the salt held in passDigest and compares the
            // results. A mismatch falls through to the else branch, which shows the same prompt as
            // an empty field.
            if (BCrypt.checkpw(password, passDigest)) {
                findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                // The body always has old_password and name, while new_password is added only when
                // typed. With the new-password field blank and the name "Ann", only the name is
                // sent for change.
                val loginObj = JSONObject().apply {
                    put("old_password", password)
                    if (newPass.isNotEmpty()) {
                        put("new_password", newPass)
                    }
                    put("name", name)
                }
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        getApiService().updateUser(login.token, loginObj.toString())
                        // The stored name is written only when updateUser returns without
                        // throwing.
                        sessionManager.editor.putString(ActivityInitializer.KEY_NAME, name).apply()
                        showMessage(
                            getString(R.string.update_success),
                            this@EditAccountActivity
                        ) { logout(this@EditAccountActivity, sessionManager) }
                    } catch (e: Exception) {
                        // Success and failure both log out on OK, so the user must sign in again
                        // either way.
                        showMessage(
                            getString(R.string.failed_to_update_user),
                            this@EditAccountActivity
                        ) { logout(this@EditAccountActivity, sessionManager) }
                    }
                    // Runs once the dialog has been shown, not when OK is pressed, so the bar
                    // disappears while the dialog is still open.
                    findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
                }
            } else {
                showMessage(
                    getString(R.string.please_type_current_password),
                    this
                ) {}
            }
        }
        findViewById<Button>(R.id.btnDeleteAccount).setOnClickListener {
            currentFocus?.let { hideKeyboard(it) }
            val password = findViewById<TextInputEditText>(R.id.edtPassword).text.toString()
            if (password.isEmpty()) {
                showMessage(
                    getString(R.string.please_type_current_password),
                    this
                ) {}
                return@setOnClickListener
            }
            val loginData = sessionManager.getUserLogin()!!
            val token = loginData.token
            val passDigest = JWT(token).getClaim("password").asString()
            // Deletion asks for a second confirmation after the password check. Only Yes starts
            // the request; No just dismisses the dialog.
            if (BCrypt.checkpw(password, passDigest)) {
                val activity: Activity = this
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(getString(R.string.are_you_sure_you_want_to_delete_the_account))
                builder.setPositiveButton(activity.getString(R.string.yes)) { _, _ ->
                    findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                    GlobalScope.launch(Dispatchers.Main) {
                        try {
                            // Uses the token read in onCreate, not the one just decoded for the
                            // password check.
                            getApiService().deleteUser(login.token)
                            showMessage(
                                getString(R.string.delete_account_success),
                                this@EditAccountActivity
                            ) { logout(this@EditAccountActivity, sessionManager) }
                        } catch (e: Exception) {
                            showMessage(
                                getString(R.string.error),
                                this@EditAccountActivity
                            ) { logout(this@EditAccountActivity, sessionManager) }
                        }
                        findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
                    }
                }
                builder.setNegativeButton(activity.getString(R.string.no)) { dialog, _ ->
                    dialog.dismiss()
                }
                builder.create()
                // The dialog is skipped while the activity is closing, so neither button can fire.
                if (!activity.isFinishing) {
                    builder.show()
                }
            } else {
                showMessage(
                    getString(R.string.please_type_current_password),
                    this
                ) {}
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow closes this screen. The event still goes to super, and its result is
            // what this method returns.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    // Non-cancelable message with an OK button that runs f
    private fun showMessage(message: String, activity: Activity, f: () -> Unit) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setPositiveButton("OK") { _, _ -> f() }
        builder.create()
        // When the activity is finishing, nothing is shown and f never runs. Callers therefore do
        // not reach logout in that case.
        if (!activity.isFinishing) {
            builder.show()
        }
    }
}

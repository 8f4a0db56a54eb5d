/*
 * Registration screen that reads name, email, password and a retyped password, checks them locally
 * and posts them to the API as JSON. The save button's click handler runs the checks in order:
 * first that all four fields are non-empty, then that both passwords match. Each failed check
 * shows a non-cancelable OK dialog. When both checks pass, it shows the progress bar, hides the
 * keyboard and starts a main-thread coroutine. On success, OK on the dialog closes the screen. Any
 * exception shows the email-exists message instead.
 */
package com.dalsaro.smarthome.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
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

class RegisterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_screen)

        val toolBar: Toolbar = findViewById(R.id.toolBar)
        setSupportActionBar(toolBar)
        // The non-null assertion relies on the toolbar having just been installed as the action
        // bar on the line above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val btnSave = findViewById<Button>(R.id.btnSave)
        btnSave.setOnClickListener {
            val name = findViewById<TextInputEditText>(R.id.edtName).text.toString()
            val email = findViewById<TextInputEditText>(R.id.edtEmail).text.toString()
            val password = findViewById<TextInputEditText>(R.id.edtPassword).text.toString()
            val retypePassword = findViewById<TextInputEditText>(R.id.edtRetypePassword).text.toString()
            // The emptiness check comes before the match check, so two empty password fields
            // report missing input rather than passing as equal.
            if (email.isNotEmpty() && name.isNotEmpty() && password.isNotEmpty() && retypePassword.isNotEmpty()) {
                if (password == retypePassword) {
                    // The layout may have no progress bar, so its visibility is only set when one
                    // is found.
                    if (findViewById<ProgressBar?>(R.id.progressBar) != null) {
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    }
                    currentFocus?.apply { hideKeyboard(this) }
                    val body = JSONObject()
                    body.put("name", name)
                    body.put("email", email)
                    // The retyped password is only used for the local comparison and is never
                    // sent.
                    body.put("password", password)
                    // Running on the main dispatcher lets the dialogs and progress bar be touched
                    // directly once register returns.
                    GlobalScope.launch(Dispatchers.Main) {
                        try {
                            apiService().register(body.toString())
                            AlertDialog.Builder(this@RegisterActivity).apply {
                                setMessage(getString(R.string.register_success))
                                setCancelable(false)
                                setPositiveButton("OK") { _, _ ->
                                    finish()
                                }
                                create()
                                // A dialog is skipped if the activity is already finishing, for
                                // example after the user pressed Up while the request was pending.
                                if (!isFinishing) show()
                            }
                        } catch (e: Exception) {
                            // Every exception from register ends here and shows the same
                            // email-exists text, whatever its cause.
                            AlertDialog.Builder(this@RegisterActivity).apply {
                                setMessage(getString(R.string.the_email_exists))
                                setCancelable(false)
                                setPositiveButton("OK") { _, _ ->
                                }
                                create()
                                if (!isFinishing) show()
                            }
                        }
                        // This runs after both the success and failure paths. INVISIBLE keeps the
                        // bar's layout space.
                        findViewById<ProgressBar?>(R.id.progressBar)?.visibility = View.INVISIBLE
                    }
                } else {
                    AlertDialog.Builder(this).apply {
                        setMessage(getString(R.string.password_not_match))
                        setCancelable(false)
                        setPositiveButton("OK") { _, _ ->
                        }
                        create()
                        if (!isFinishing) show()
                    }
                }
            } else {
                AlertDialog.Builder(this).apply {
                    setMessage(getString(R.string.input_all_field))
                    setCancelable(false)
                    setPositiveButton("OK") { _, _ ->
                    }
                    create()
                    if (!isFinishing) show()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow closes the screen, and the call still falls through to the superclass
            // result.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}

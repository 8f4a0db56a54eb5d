/*
 * Shows a sign-in form, prefilling email and password from stored preferences, and on submit posts
 * them as JSON to the login API inside a main-thread coroutine. A successful reply stores the
 * token, name and email through ActivityInitializer, then starts a backup restore on the IO
 * dispatcher with this activity passed in; onRestored, the RestoreCallback hook, opens
 * MainActivity and closes the task's activities. A failed call shows an alert and clears the
 * stored preferences. Two navigation buttons share one listener class that picks the target screen
 * by a request code.
 */
package com.dalsaro.smarthome.activity

import android.content.Intent
import android.os.Bundle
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
import unnamed.ActivityInitializer
import unnamed.DatabaseUtil
import unnamed.restoreAutoBackupCoroutine
import unnamed.RestoreCallback
import unnamed.ResourceIds
import unnamed.hideKeyboard
import unnamed.loginApi

class LoginActivity : AppCompatActivity(),
    RestoreCallback {

    /**
     * Holds the activity and initializer so a click can read the form, run the login and save the
     * result.
     */
    class SignInClickListener(
        private val activity: LoginActivity,
        private val initializer: ActivityInitializer
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val edtEmail: TextInputEditText = activity.findViewById(ResourceIds.edtEmail)
            val email = edtEmail.text.toString().trim().toLowerCase()

            val edtPassword: TextInputEditText = activity.findViewById(ResourceIds.edtPassword)
            val password = edtPassword.text.toString().trim()
            // A field holding only spaces counts as empty after trimming and gets the please-input
            // alert instead of a request.
            if (email.isNotEmpty() && password.isNotEmpty()) {
                //Hiển thị progress bar và ẩn bàn phím nhập liệu
                val progressBar = activity.findViewById<ProgressBar>(ResourceIds.progressBar)
                progressBar?.visibility = View.VISIBLE
                // With no focused view the keyboard call is skipped.
                activity.currentFocus?.let { hideKeyboard(it) }

                //Tạo object request
                val `object` = JSONObject()
                `object`.put("email", email)
                `object`.put("password", password)

                //Tạo request đăng nhập
                GlobalScope.launch(Dispatchers.Main) {
                    // Any exception from the request, the JSON parsing or saveLogin lands in the
                    // catch below.
                    try {
                        //Gửi request đăng nhập
                        val loginResponse = loginApi().login(`object`.toString())
                        // getJSONObject and getString throw when a key is missing, so a reply
                        // lacking data, token or name is treated as a failed sign-in.
                        val jData = JSONObject(loginResponse).getJSONObject("data")
                        val token = jData.getString("token")
                        val name = jData.getString("name")

                        //Storage thông tin
                        initializer.saveLogin(true, token, name, email)

                        //Restore dữ liệu đã backup
                        val utilDatabase = DatabaseUtil(activity)
                        // The restore runs in its own IO coroutine, so the progress bar is hidden
                        // right after it is launched, not when it ends; moving on to the main
                        // screen is left to onRestored.
                        GlobalScope.launch(Dispatchers.IO) {
                            restoreAutoBackupCoroutine(utilDatabase, activity, true, activity)
                        }
                    } catch (ex: Exception) {
                        val errorMessage = activity.getString(R.string.sign_in_failed)
                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage(errorMessage)
                        builder.setCancelable(false)
                        builder.setPositiveButton("OK") { _, _ -> }
                        builder.create()
                        // The dialog is shown only while the activity is not finishing, since a
                        // finishing activity has no usable window for it.
                        if (!activity.isFinishing) {
                            builder.show()
                        }
                        // clear() removes every key in these preferences, so the email and
                        // password used to prefill the form are dropped after a failed attempt
                        // too.
                        initializer.prefs.edit().clear().apply()
                    }
                    //Ẩn progress bar đi
                    val progressBar =
                        activity.findViewById<ProgressBar>(ResourceIds.progressBar)
                    // Reached after both success and failure, since the catch does not return.
                    progressBar?.visibility = View.INVISIBLE
                }
            } else {
                val errorMessage = activity.getString(R.string.please_input_email_and_password)
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(errorMessage)
                builder.setCancelable(false)
                builder.setPositiveButton("OK") { _, _ -> }
                builder.create()
                if (!activity.isFinishing) {
                    builder.show()
                }
            }
        }
    }

    /**
     * Maps request code 0 to ResetPasswordActivity and 1 to RegisterActivity; any other code
     * throws NullPointerException on click, and onCreate passes only 0 and 1.
     */
    class NavigationClickListener(private val requestCode: Int, private val activity: LoginActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            when (requestCode) {
                0 -> activity.startActivity(Intent(activity, ResetPasswordActivity::class.java))
                1 -> activity.startActivity(Intent(activity, RegisterActivity::class.java))
                else -> throw NullPointerException()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val toolbar = findViewById<Toolbar>(ResourceIds.toolBar)
        setSupportActionBar(toolbar)

        // The same initializer goes to the sign-in listener, so the prefs read here are the ones
        // saveLogin writes and the failure path clears.
        val initializer = ActivityInitializer(applicationContext)
        // An empty stored value leaves the field as the layout defines it.
        var data = initializer.prefs.getString(ActivityInitializer.EMAIL_KEY, "")!!
        if (data != "") findViewById<TextInputEditText>(ResourceIds.edtEmail).setText(data)
        data = initializer.prefs.getString(ActivityInitializer.PASSWORD_KEY, "")!!
        if (data != "") findViewById<TextInputEditText>(ResourceIds.edtPassword).setText(data)

        val btnSignIn = findViewById<Button>(ResourceIds.btnSignIn)
        val signInClickListener = SignInClickListener(this, initializer)
        btnSignIn.setOnClickListener(signInClickListener)

        val btnResetPassword = findViewById<Button>(ResourceIds.btnResetPassword)
        val resetPwdClickListener = NavigationClickListener(0,this)
        btnResetPassword.setOnClickListener(resetPwdClickListener)

        val btnRegister = findViewById<Button>(ResourceIds.btnRegister)
        val registerClickListener = NavigationClickListener(1,this)
        btnRegister.setOnClickListener(registerClickListener)
    }

    /**
     * Starts MainActivity whether success is true or false; runOnUiThread is used because the
     * callback may arrive off the main thread from the restore. finishAffinity closes this
     * activity and those beneath it in the task, so Back does not return to sign-in.
     */
    override fun onRestored(success: Boolean) {
        //Đăng nhập thành công => Chuyển đến màn hình chính
        runOnUiThread {
            startActivity(Intent(applicationContext, MainActivity::class.java))
            finishAffinity()
        }
    }
}

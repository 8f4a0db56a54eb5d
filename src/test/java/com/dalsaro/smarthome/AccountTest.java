/*
 * Drives the account screens through the simulated phone as a user would, each test starting from
 * launch or sign-in in CloudTestBase. Each test checks both the dialog shown and the state
 * afterwards. The checks reach past the screen into the signed-in user kept by
 * ActivityInitializer, the reset code the cloud side issued, and later sign-in attempts, so each
 * flow is judged by its effect and not only by its message.
 */
package com.dalsaro.smarthome;

import android.view.View;

import com.dalsaro.smarthome.activity.AccountActivity;
import com.dalsaro.smarthome.activity.EditAccountActivity;
import com.dalsaro.smarthome.activity.LoginActivity;
import com.dalsaro.smarthome.activity.MainActivity;
import com.dalsaro.smarthome.activity.RegisterActivity;
import com.dalsaro.smarthome.activity.ResetPasswordActivity;
import com.dalsaro.smarthome.standin.CloudStandIn;

import org.junit.Test;

import unnamed.ActivityInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register, reset the password, the account page, edit, delete and sign out (DESIGN jobs 3-7). */
public class AccountTest extends CloudTestBase {
    @Test
    public void registerThenSignIn() {
        launch();
        phone.click("btnRegister");
        assertTrue(phone.top() instanceof RegisterActivity);
        phone.type("edtName", "Bob");
        phone.type("edtEmail", "bob@example.com");
        phone.type("edtPassword", "bob-pass");
        phone.type("edtRetypePassword", "bob-pass");
        phone.click("btnSave");
        answerDialog(R.string.register_success, "OK");
        assertTrue(waitForScreen(LoginActivity.class, 2000));
        assertTrue(signIn("bob@example.com", "bob-pass") instanceof MainActivity);
        // The stored login carries the name typed at registration, which shows the account came
        // from this form.
        assertEquals("Bob", new ActivityInitializer(phone.top()).getUserLogin().getName());
    }

    @Test
    public void aRefusedRegistrationHidesTheProgress() {
        launch();
        phone.click("btnRegister");
        phone.type("edtName", "Ann");
        // EMAIL is the base account's address and is already registered, so the cloud refuses it.
        phone.type("edtEmail", EMAIL);
        phone.type("edtPassword", PASSWORD);
        phone.type("edtRetypePassword", PASSWORD);
        phone.click("btnSave");
        answerDialog(R.string.the_email_exists, "OK");
        // The refusal must not leave the spinner up, and the check accepts both INVISIBLE and
        // GONE.
        assertNotEquals(View.VISIBLE, phone.top().findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void resetThePasswordWithTheMailedCode() {
        launch();
        phone.click("btnResetPassword");
        assertTrue(phone.top() instanceof ResetPasswordActivity);
        phone.type("edtEmail", EMAIL);
        phone.click("btnSendResetCode");
        assertEquals(text(R.string.reset_code_have_been_sent_to) + " " + EMAIL + ".", waitForDialog(10000));
        phone.click("OK");
        // The code comes from the cloud side's record of the last code it issued for this address.
        phone.type("edtResetCode", CloudStandIn.lastResetCode(EMAIL));
        phone.type("edtNewPassword", "secret2");
        phone.type("edtRetypePassword", "secret2");
        phone.click("btnResetPassword");
        answerDialog(R.string.password_changed, "OK");
        assertTrue(waitForScreen(LoginActivity.class, 2000));
        assertTrue(signIn(EMAIL, "secret2") instanceof MainActivity);
    }

    @Test
    public void changeTheName() {
        openEditAccount();
        phone.type("edtName", "Ann Lee");
        // A wrong current password is tried first and must be refused before the right one is
        // accepted.
        phone.type("edtPassword", "wrong");
        phone.click("btnSave");
        answerDialog(R.string.please_type_current_password, "OK");
        phone.type("edtPassword", PASSWORD);
        phone.click("btnSave");
        answerDialog(R.string.update_success, "OK");
        // A saved change sends the user back to sign-in, so the new name can only be read after
        // signing in again.
        assertTrue(waitForScreen(LoginActivity.class, 2000));
        signIn();
        assertEquals("Ann Lee", new ActivityInitializer(phone.top()).getUserLogin().getName());
    }

    @Test
    public void deleteTheAccount() {
        openEditAccount();
        phone.type("edtPassword", PASSWORD);
        phone.click("btnDeleteAccount");
        answerDialog(R.string.are_you_sure_you_want_to_delete_the_account, "Yes");
        answerDialog(R.string.delete_account_success, "OK");
        assertTrue(waitForScreen(LoginActivity.class, 2000));
        phone.type("edtEmail", EMAIL);
        phone.type("edtPassword", PASSWORD);
        phone.click("btnSignIn");
        // The deleted account's old credentials must now fail to sign in.
        assertEquals(text(R.string.sign_in_failed), waitForDialog(10000));
    }

    @Test
    public void signOut() {
        signIn();
        phone.launch(AccountActivity.class, null);
        // The account page must show the signed-in user's name and email.
        assertTrue(phone.waitForText("Ann", 2000) && phone.screen().contains(EMAIL));
        phone.click("btnSignOut");
        assertTrue(waitForScreen(LoginActivity.class, 10000));
        // Signing out clears the stored user and leaves the email field empty rather than
        // prefilled.
        assertNull(new ActivityInitializer(phone.top()).getUserLogin());
        assertEquals("", phone.top().<android.widget.EditText>findViewById(R.id.edtEmail).getText().toString());
    }

    /** Signs in, opens the account page and taps the user's card. */
    private void openEditAccount() {
        signIn();
        phone.launch(AccountActivity.class, null);
        phone.click("cvUserInfo");
        assertTrue(phone.top() instanceof EditAccountActivity);
    }
}

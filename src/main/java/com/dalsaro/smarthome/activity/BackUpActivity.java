/*
 * Lists backups, creates a named backup, and restores or deletes a listed one after a yes/no
 * prompt. onCreate builds the list, starts the first load through GetAllBackupContinuation, and
 * wires the backup button and the adapter's popup menu. The load and delete coroutines reach the
 * shared list and adapter through getBackupListOf and getBackupAdapterOf. A restore reports back
 * through onRestored, which shows a result dialog and, on success, opens MainActivity and closes
 * this activity and those below it in the task. Dialogs are skipped while the activity is
 * finishing, and each resume restores a stored login session.
 */
package com.dalsaro.smarthome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.model.BackUp;
import com.dalsaro.smarthome.model.UserLogin;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActivityInitializer;
import androidx.appcompat.app.AlertDialog;
import unnamed.DatabaseUtil;
import unnamed.RestoreSessionKt;
import unnamed.BackUpAdapter;
import unnamed.BackUpSuccessCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Dispatchers;
import unnamed.KeyboardKt;
import unnamed.DeleteBackupContinuation;
import unnamed.Messages;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import unnamed.GetAllBackupContinuation;
import kotlinx.coroutines.GlobalScope;
import kotlin.jvm.internal.Lambda;
import android.widget.PopupMenu;
import unnamed.NoOpDialogListener;
import unnamed.RestoreBackupCoroutine;
import unnamed.RestoreCallback;
import unnamed.RestoreFinishedAction;
import kotlin.Unit;
import unnamed.ResourceIds;

public final class BackUpActivity extends AppCompatActivity implements RestoreCallback {
    /**
     * Created in onCreate over listBackUp; its selectedPosition picks the backup that a restore
     * uses.
     */
    public BackUpAdapter adapter;
    /**
     * Handed to the adapter in onCreate; before that it is null, and the access$ getters throw.
     */
    public ArrayList<BackUp> listBackUp;

    public ActivityInitializer sessionManager;

    /**
     * Maps view ids to views already found; getCachedView creates it on first use.
     */
    public HashMap viewCache;

    /**
     * Reloads the backup list, the same launch onCreate makes.
     */
    public static final void loadBackups(BackUpActivity activity) {
        GetAllBackupContinuation.launchGetAllBackup(activity);
    }

    /**
     * Yes goes through DismissClickListener, which dismisses the dialog and then runs callback; No
     * goes to NoOpDialogListener. Nothing is shown once the activity is finishing, so no window
     * opens on a closing activity.
     */
    public static final void showConfirmDialog(BackUpActivity activity, String message, Function0 callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(R.string.yes), new DismissClickListener(callback));
        builder.setNegativeButton(activity.getString(R.string.no), NoOpDialogListener.INSTANCE);
        builder.create();
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_up);
        sessionManager = new ActivityInitializer(this);
        // A null logged user stops onCreate here with an exception; the value is not read again in
        // this class.
        UserLogin loggedUser = sessionManager.getLoggedUser();
        Intrinsics.checkNotNull(loggedUser);
        setSupportActionBar(((Toolbar) getCachedView(ResourceIds.toolBar)));
        ActionBar supportActionBar = getSupportActionBar();
        Intrinsics.checkNotNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        listBackUp = new ArrayList<>();
        adapter = new BackUpAdapter(listBackUp);
        RecyclerView rvListBackUp = (RecyclerView) getCachedView(ResourceIds.rvListBackUp);
        Intrinsics.checkExpressionValueIsNotNull(rvListBackUp, "rvListBackUp");
        rvListBackUp.setLayoutManager(new LinearLayoutManager(this, 1, false));
        RecyclerView rvListBackUp2 = (RecyclerView) getCachedView(ResourceIds.rvListBackUp);
        Intrinsics.checkExpressionValueIsNotNull(rvListBackUp2, "rvListBackUp");
        BackUpAdapter listAdapter2 = adapter;
        if (listAdapter2 != null) {
            rvListBackUp2.setAdapter(listAdapter2);
            // The first load starts only after the adapter is attached to the RecyclerView.
            GetAllBackupContinuation.launchGetAllBackup(this);
            getCachedView(ResourceIds.btnBackUp).setOnClickListener(new View.OnClickListener() {
                final class BackUpResultAction extends Lambda implements Function1 {
                    @Override
                    public Object invoke(Object obj) {
                        // The backup reports from its io thread; the dialog belongs on the main one.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            // runOnUiThread posts a second call of invoke with the same result,
                            // and that call passes the looper check.
                            runOnUiThread(() -> invoke(obj));
                            return Unit.INSTANCE;
                        }
                        // True means the backup succeeded: a success dialog with
                        // BackUpSuccessCallback is shown, and the keyboard is hidden if a view
                        // holds focus. False shows the upload-failure message with the empty
                        // callback.
                        if (((Boolean) obj).booleanValue()) {
                            BackUpActivity activity = BackUpActivity.this;
                            String string = activity.getString(R.string.backup_successfully);
                            Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.backup_successfully)");
                            activity.showMessageDialog(string, new BackUpSuccessCallback(BackUpActivity.this));
                            View currentFocus = BackUpActivity.this.getCurrentFocus();
                            if (currentFocus != null) {
                                KeyboardKt.hideKeyboard(currentFocus);
                            }
                        } else {
                            BackUpActivity activity = BackUpActivity.this;
                            String string = activity.getString(R.string.failed_to_upload_the_backup_file);
                            Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.faile…o_upload_the_backup_file)");
                            activity.showMessageDialog(string, Messages.INSTANCE);
                        }
                        return Unit.INSTANCE;
                    }

                    public BackUpResultAction() {
                        super(1);
                    }
                }

                @Override
                public final void onClick(View view) {
                    // The progress bar is shown before the name is checked, so it is shown even
                    // when the name turns out to be empty.
                    ProgressBar progressBar = (ProgressBar) getCachedView(ResourceIds.progressBar);
                    if (progressBar != null) {
                        ProgressBar progressBar2 = (ProgressBar) getCachedView(ResourceIds.progressBar);
                        Intrinsics.checkExpressionValueIsNotNull(progressBar2, "progressBar");
                        progressBar2.setVisibility(View.VISIBLE);
                    }
                    String textOf = String.valueOf(((TextInputEditText) getCachedView(ResourceIds.edtBackUpName)).getText());
                    // Any non-empty name, spaces included, starts the backup, and the result comes
                    // back through BackUpResultAction.
                    if (textOf.length() > 0) {
                        new DatabaseUtil(BackUpActivity.this).backup(textOf, new BackUpResultAction());
                        return;
                    }
                    BackUpActivity activity = BackUpActivity.this;
                    String string = activity.getString(R.string.input_backup_name);
                    Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.input_backup_name)");
                    activity.showMessageDialog(string, Messages.INSTANCE);
                }
            });
            BackUpAdapter listAdapter = adapter;
            if (listAdapter != null) {
                // The adapter calls this from its item popup menu; restore and delete each ask for
                // confirmation first.
                listAdapter.menuListener = new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(MenuItem menuItem) {
                        Function0 function0;
                        String string;
                        BackUpActivity activity;
                        Intrinsics.checkExpressionValueIsNotNull(menuItem, "item");
                        if (menuItem.getItemId() == R.id.itemRestore) {
                            activity = BackUpActivity.this;
                            string = activity.getString(R.string.are_you_want_to_restore);
                            Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.are_you_want_to_restore)");

                            final class RestoreConfirmAction extends Lambda
                                    implements Function0 {
                                @Override
                                public final Object invoke() {
                                    DatabaseUtil autoBackupManager = new DatabaseUtil(BackUpActivity.this);
                                    BackUpActivity activity = BackUpActivity.this;
                                    // The name is read when Yes is pressed, using the adapter's
                                    // selectedPosition at that moment.
                                    String name = listBackUp.get(adapter.selectedPosition).getName();
                                    RestoreFinishedAction restoreFinishedAction = RestoreFinishedAction.INSTANCE;
                                    Intrinsics.checkNotNullParameter(activity, "onRestoreComplete");
                                    Intrinsics.checkNotNullParameter(name, "name");
                                    Intrinsics.checkNotNullParameter(restoreFinishedAction, "f");
                                    // This activity is passed as the restore callback, so the
                                    // outcome arrives in onRestored.
                                    RestoreBackupCoroutine.launchRestoreBackup(autoBackupManager, name, activity, restoreFinishedAction);
                                    return Unit.INSTANCE;
                                }

                                public RestoreConfirmAction() {
                                    super(0);
                                }
                            }

                            function0 = new RestoreConfirmAction();
                        } else {
                            // Any other item returns false without showing a dialog.
                            if (menuItem.getItemId() != R.id.itemDelete) {
                                return false;
                            }
                            activity = BackUpActivity.this;
                            string = activity.getString(R.string.are_you_want_to_delete_this_backup);
                            Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.are_y…nt_to_delete_this_backup)");

                            final class DeleteConfirmAction extends Lambda
                                    implements Function0 {
                                @Override
                                public Object invoke() {
                                    DeleteBackupContinuation.launchDeleteBackup(BackUpActivity.this);
                                    return Unit.INSTANCE;
                                }

                                public DeleteConfirmAction() {
                                    super(0);
                                }
                            }

                            function0 = new DeleteConfirmAction();
                        }

                        showConfirmDialog(activity, string, function0);
                        // Both handled items still return false, so the click is reported as not
                        // consumed.
                        return false;
                    }
                };
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    @Override
    public void onResume() {
        // Each resume, when a session exists, the session is restored (signed in again). The session
        // is built from the application context.
        super.onResume();
        Intrinsics.checkNotNullParameter(this, "activity");
        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "activity.applicationContext");
        ActivityInitializer activityInitializer = new ActivityInitializer(applicationContext);
        // When no session is stored, nothing happens.
        if (activityInitializer.isLoggedIn()) {
            RestoreSessionKt.launchRestoreSession(activityInitializer, this);
        }
    }

    /**
     * The single OK button dismisses the dialog and then runs callback; nothing is shown while the
     * activity is finishing.
     */
    public final void showMessageDialog(String message, Function0<Unit> callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DismissClickListener(callback));
        builder.create();
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Success shows the restore message, then on OK OpenMainAction starts MainActivity and
     * finishAffinity closes this activity and those below it in the task. Failure shows the
     * failure message with the empty callback.
     */
    public void onRestoreResult(boolean success) {
        String message;
        Function0 callback;
        final class OpenMainAction extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                startActivity(new Intent(BackUpActivity.this, MainActivity.class));
                finishAffinity();
                return Unit.INSTANCE;
            }

            OpenMainAction() {
                super(0);
            }
        }

        if (success) {
            message = getString(R.string.restore_successfully);
            Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.restore_successfully)");
            callback = new OpenMainAction();
        } else {
            message = getString(R.string.restore_fail);
            Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.restore_fail)");
            callback = Messages.INSTANCE;
        }
        showMessageDialog(message, callback);
    }

    @Override
    public void onRestored(boolean success) {
        onRestoreResult(success);
    }

    // The names that the list's coroutines (GetAllBackupContinuation, DeleteBackupContinuation) read
    public ArrayList<BackUp> getBackupListOf() {
        return access$getListBackUp$p(this);
    }

    public BackUpAdapter getBackupAdapterOf() {
        return access$getAdapter$p(this);
    }

    public void showMessage(String message) {
        showMessageDialog(message, Messages.INSTANCE);
    }

    /**
     * Throws an uninitialized-property error naming the field when called before onCreate assigns
     * it; otherwise it returns the field as it is.
     */
    public static final BackUpAdapter access$getAdapter$p(BackUpActivity activity) {
        BackUpAdapter adapter = activity.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        return adapter;
    }

    public static final ArrayList access$getListBackUp$p(BackUpActivity activity) {
        // Same rule as the adapter getter: it throws before onCreate has assigned the list.
        ArrayList<BackUp> listBackUp = activity.listBackUp;
        if (listBackUp == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listBackUp");
            throw null;
        }
        return listBackUp;
    }

    public static final void access$showMessageDialog(BackUpActivity activity, String message, Function0 callback) {
        activity.showMessageDialog(message, callback);
    }

    // Default-argument form: bit 2 of the mask selects the empty callback.
    public static void showMessageDialog$default(BackUpActivity activity, String message, Function0 callback, int mask) {
        // Mask 2 passes the empty callback, and mask 0 passes null.
        activity.showMessageDialog(message, (mask & 2) != 0 ? Messages.INSTANCE : null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNull(item);
        // Up navigation closes the activity; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On a miss this calls findViewById and caches the result; a cached null reads as a miss, so
     * that id is looked up again next time.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}

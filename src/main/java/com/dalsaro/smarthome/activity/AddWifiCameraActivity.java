/*
 * Screen that pairs a Wi-Fi camera. The user scans a QR code whose text becomes the device's net
 * id and key, and the current SSID and its saved password are filled in. A command reply from the
 * camera SDK is turned into a Device record that is saved to the database. SDK callbacks hand
 * results to ConfigHandler as message codes, and the handler updates the views, shows failure
 * dialogs or reveals the Save menu item. The fields qrContent, commandResponse, curDevice and menu
 * are shared between the scan result, the callback, the handler and the menu code, and Save
 * depends on curDevice, which only the device-info message sets.
 */
package com.dalsaro.smarthome.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.rallaria.easycamsdk.EasyCamApi;
import com.rallaria.wificonfig.LinkWiFiConfigApi;
import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.data.entity.Device;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import unnamed.BackupType;
import unnamed.ButtonClickListener;
import unnamed.Messages;
import unnamed.ResourceIds;
import unnamed.CommonUtils;
import unnamed.PermissionCallback;
import unnamed.ActivityInitializer;
import kotlin.jvm.internal.Reflection;
import unnamed.DeviceModel;
import unnamed.DatabaseUtil;
import kotlin.Lazy;
import unnamed.PermissionRequester;
import com.google.zxing.integration.android.IntentIntegrator;
import androidx.lifecycle.ViewModelLazy;
import com.google.zxing.integration.android.IntentResult;

/**
 * Registers an EasyCamApi command callback in onCreate and removes it in onDestroy, so the SDK
 * stops calling into the screen once it is destroyed.
 */
@SuppressLint("NonConstantResourceId")
public final class AddWifiCameraActivity extends AppCompatActivity
{
    /**
     * Codes for ConfigHandler messages. Code 0 is handled too and triggers the device-info
     * command, while the command callback posts msgDeviceInfo on success and msgLogout on a
     * nonzero result.
     */
    public final int msgConfigFailed = 1;
    public final int msgDeviceInfo = 2;
    public final int msgLogout = 3;
    /**
     * Set by onCreateOptionsMenu; the device-info branch reads it to show the Save item.
     */
    public Menu menu;

    /**
     * Built from the camera's reply in the device-info branch and written to the database by Save.
     */
    public Device curDevice;

    /**
     * Runs on the looper of the thread that created it, which is the main thread for an activity
     * field, so SDK callbacks post here instead of touching views themselves.
     */
    @SuppressLint("HandlerLeak") public final class ConfigHandler extends Handler
    {
        /**
         * Checked before each message so that nothing is shown for a collected or finishing
         * activity.
         */
        public final WeakReference<AddWifiCameraActivity> activityRef;
        public ConfigHandler(@NonNull final AddWifiCameraActivity activity)
        {
            activityRef = new WeakReference<>(activity);
        }



        @Override public void handleMessage(@NonNull Message msg)
        {

            final AddWifiCameraActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing())
            {
                if (msg.what == 0)
                {
                    // Stops smart config and restores the button label, then sends camera cameraId
                    // a JSON command with cmdId 512; the reply arrives through commandCallback.
                    resetConfigButton();
                    EasyCamApi.getInstance().sendCommand(cameraId, "{\"cmdId\":512}", 14, 0);
                }
                else if (msg.what == msgConfigFailed)
                {
                    // Unlike msgLogout, this branch stops smart config and resets the button but
                    // does not log the camera out.
                    resetConfigButton();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Ghép nối thiết bị không thành công");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DismissClickListener(Messages.INSTANCE));
                    builder.create();
                    // Rechecked because showing a dialog on a finishing activity can fail with a
                    // bad window token.
                    if (!activity.isFinishing())
                    {
                        builder.show();
                    }
                } else if (msg.what == msgLogout)
                {
                    // Logs out of cameraId first, then shows the same failure dialog as
                    // msgConfigFailed; the config button is left as it is.
                    EasyCamApi.getInstance().logOut(cameraId);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Ghép nối thiết bị không thành công");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DismissClickListener(Messages.INSTANCE));
                    builder.create();
                    if (!activity.isFinishing())
                    {
                        builder.show();
                    }
                } else if(msg.what == msgDeviceInfo) {
                    try {
                        // commandResponse was stored by commandCallback just before this message
                        // was posted.
                        JSONObject data = new JSONObject(commandResponse);
                        // The scanned QR text is used both as the net id and as the device key.
                        String netId = qrContent;
                        String keyDevice = qrContent;
                        // Example: a modelName of "M2" maps to "JWDBL", and any other value, such
                        // as "C1", maps to "JWCAM". A missing modelName or versionName throws
                        // JSONException and goes to the catch.
                        String modelName =  data.getString("modelName").startsWith("M") ? "JWDBL" :  "JWCAM";
                        String version = data.getString("versionName");
                        curDevice = new Device(netId, netId, keyDevice, null, null, "Wi-Fi Camera", "ready", modelName, "",
                                version, true, null, null);
                        TextView tvStatus = (TextView)findViewByIdCached(ResourceIds.tvStatus);
                        tvStatus.setText(qrContent + " đã được ghép nối");
                        Button btnAction = (Button)findViewByIdCached(ResourceIds.btnAction);
                        btnAction.setEnabled(false);
                        // Throws if the options menu has not been created yet, and the catch then
                        // handles that like a failed reply.
                        Objects.requireNonNull(menu);
                        MenuItem save = menu.findItem(R.id.btnSave);
                        save.setVisible(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An unreadable reply fails the pairing as a failed command does.
                        sendEmptyMessage(msgLogout);
                    }
                }
            }
        }
    }
    /**
     * Created with the activity instance, so it exists before onCreate registers the callback that
     * posts to it.
     */
    public final ConfigHandler handler = new ConfigHandler(this);

    public CommonUtils mWifiAdmin;
    public ActivityInitializer sessionManager;
    public int extraState = 0;
    public boolean configuring = false;
    public int pendingAction = 0;
    /**
     * Camera handle passed to sendCommand and logOut; starts at -1.
     */
    public int cameraId = -1;
    public String wifiPassword = "";
    /**
     * Last non-null QR scan result; empty until a scan succeeds.
     */
    public String qrContent = "";
    /**
     * Written by commandCallback on result 0 and parsed by the msgDeviceInfo branch.
     */
    public String commandResponse = "";
    /**
     * Kept so that onDestroy can unregister the same instance.
     */
    public EasyCamApi.CommandResultCallback commandCallback;
    /**
     * Removed in onDestroy only when non-null.
     */
    public EasyCamApi.LoginResultCallback loginCallback;

    /**
     * Called on the success and config-failed messages. It only restores the label and does not
     * change the button's enabled state.
     */
    public final void resetConfigButton()
    {
        LinkWiFiConfigApi.getInstance().stopSmartConfig();

        Button btnAction = (Button)findViewByIdCached(ResourceIds.btnAction);
        btnAction.setText(getString(R.string.bt_add_device));
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // go to super. A cancelled scan gives a result with null contents, which leaves qrContent
        // unchanged.
        final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null)
        {
            if (result.getContents() != null)
            {
                // Also shown in tvStatus so the user sees what was scanned.
                qrContent = result.getContents();
                final TextView textView = (TextView) findViewByIdCached(ResourceIds.tvStatus);
                textView.setText(result.getContents());
            }

        } else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }


    }
    @SuppressWarnings("deprecation")
    @SuppressLint("CheckResult") @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wifi_camera);

        // Provides the saved Wi-Fi password for each SSID, which onResume reads.
        sessionManager = new ActivityInitializer(this);

        // Asks for fine location and camera together. A false result only shows a notice, and the
        // screen stays open.
        new PermissionRequester(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
                .subscribe(new PermissionCallback()
                {
                    @Override public void onResult(Object object)
                    {
                        if (!(Boolean) object)
                        {
                            String msg = getString(R.string.this_is_app_will_not_work_unless_location);
                            Activity activity = AddWifiCameraActivity.this;
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(msg);
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DismissClickListener(Messages.INSTANCE));
                            builder.create();
                            if (!activity.isFinishing())
                            {
                                builder.show();
                            }
                        }
                    }
                });
        // The toolbar becomes the action bar, and onOptionsItemSelected handles its home button by
        // calling finish.
        Toolbar toolbar = (Toolbar) findViewByIdCached(ResourceIds.toolBar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Used in onResume to read the current SSID.
        mWifiAdmin = new CommonUtils(this);

        Button btnScan = (Button) findViewByIdCached(ResourceIds.btnScan);
        // The scan and action buttons share ButtonClickListener and are told apart by the index 0
        // or 1.
        btnScan.setOnClickListener(new ButtonClickListener(0, this));

        Button btnAction = (Button) findViewByIdCached(ResourceIds.btnAction);
        btnAction.setOnClickListener(new ButtonClickListener(1, this));

        // Stored in commandCallback for later removal. The callback only stores data and posts a
        // message, which leaves all view work to the handler.
        EasyCamApi.getInstance().addCommandResultCallback(commandCallback = new EasyCamApi.CommandResultCallback() {
                @Override
                public final void onCommandResult(int seq, int result, String data, int dataSize) {
                    // Result 0 counts as success; any other value posts msgLogout with the code in
                    // arg1.
                    if(result == 0)
                    {
                        commandResponse = data;
                        handler.sendEmptyMessage(msgDeviceInfo);
                    } else {
                        Message msg = new Message();
                        msg.what = msgLogout;
                        msg.arg1 = result;
                        handler.sendMessage(msg);
                    }
                }
            }, 0);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Both handled ids fall through to super after their work.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.btnSave:

                DeviceModel deviceModel = getViewModel();
                // Matches by netid. A new device is inserted, while an existing one only receives
                // the new key and keeps its other stored fields.
                Device d = deviceModel.findByNetid(curDevice.getNetid());
                if (d == null) {
                    DeviceModel model = getViewModel();
                    model.insertDevice(curDevice);
                } else {
                    d.setKeyDevice(curDevice.getKeyDevice());
                    DeviceModel model = getViewModel();
                    model.updateDevice(d);
                }
                // Next, a backup named "autobackup" is requested, and the launching intent is
                // returned with RESULT_OK.
                DatabaseUtil databaseUtil = new DatabaseUtil(this);
                databaseUtil.backup("autobackup", BackupType.DEFAULT);
                setResult(RESULT_OK, getIntent());
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        // Stores the menu so the handler can later make btnSave visible once a device is read.
        inflater.inflate(R.menu.add_menu_add, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops smart config so it does not keep running after the screen is gone, and removes the
        // camera callbacks.
        LinkWiFiConfigApi.getInstance().stopSmartConfig();
        EasyCamApi.getInstance().removeCommandResultCallback(commandCallback);
        if (loginCallback != null)
        {
            EasyCamApi.getInstance().removeLogInResultCallback(loginCallback);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Rechecked on each resume, so a network change made elsewhere updates the fields on
        // return. A null or "<unknown ssid>" value clears the SSID field, but "<unknown ssid>"
        // still passes the empty check below, so the scan button is enabled and the password
        // lookup runs with that text.
        String curSSID = mWifiAdmin.getCurrentSsid();
       if(curSSID == null || Objects.equals(curSSID, "<unknown ssid>"))
        {
            EditText edtSSID = (TextInputEditText) findViewByIdCached(ResourceIds.edtSSID);
            edtSSID.setText("");
        }
        else
        {
            EditText edtSSID = (TextInputEditText) findViewByIdCached(ResourceIds.edtSSID);
            edtSSID.setText(curSSID);
        }

        // The scan button is disabled for a null or empty SSID. Otherwise it is enabled and the
        // password saved for that SSID is filled in.
        if(curSSID == null || curSSID.length() == 0)
        {
            Button btnScan = (Button) findViewByIdCached(ResourceIds.btnScan);
            btnScan.setEnabled(false);
        }
        else
        {
            ((Button) findViewByIdCached(ResourceIds.btnScan)).setEnabled(true);
            EditText edtWifiPassword = (TextInputEditText) findViewByIdCached(ResourceIds.edtWifiPassword);
            // Fills in the password saved for this SSID through sessionManager.
            edtWifiPassword.setText(sessionManager.getWifiPassword(curSSID));
        }

    }

    /**
     * Resolves DeviceModel on the first getValue, taking the store and factory from this activity
     * via the two providers, both with index 0; later calls return the same instance.
     */
    public final Lazy viewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(DeviceModel.class), new ViewModelStoreProvider(this), new DefaultFactoryProvider(this));

    public final DeviceModel getViewModel()
    {
        return (DeviceModel) viewModelLazy.getValue();
    }

    /**
     * Keyed by the boxed view id; created on the first lookup.
     */
    public HashMap viewCache;

    // Looks up a view once and keeps it for later calls.
    public View findViewByIdCached(int id)
    {
        if (viewCache == null)
        {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A null lookup is stored too, but get returns null for it, so the next call looks it up
        // again. A view found after setContentView is reused from then on.
        if (view == null)
        {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}

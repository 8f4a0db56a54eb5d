/*
 * Runs the add-device screen for a Wi-Fi device: it asks for location permission, fills the
 * network name and saved password, and provisions nearby devices over ESP-Touch. SearchTask builds
 * and runs the ESP-Touch job off the UI thread, and EsptouchCallback forwards its progress and
 * results to the screen. When the first result succeeds, two random 16-character strings are
 * generated and passed, with the whole result list, to a coroutine launcher. The save menu item
 * then writes the device field and the shared channels list through the view models, backs up the
 * database and closes with RESULT_OK. Views are read through getViewById, which caches them, so
 * setContentView in onCreate must run before any lookup.
 */
package com.dalsaro.smarthome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.model.Info;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import unnamed.ActivityInitializer;
import unnamed.BackupCallbacks;
import com.dalsaro.smarthome.adapter.ChannelAdapter;
import unnamed.ChannelModel;
import unnamed.CommonUtils;
import unnamed.DatabaseUtil;
import unnamed.DeviceModel;
import unnamed.Messages;
import unnamed.EsptouchExecutor;
import unnamed.EsptouchListener;
import unnamed.EsptouchPostExecuteCoroutineKt;
import unnamed.EsptouchResult;
import unnamed.EsptouchTask;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import unnamed.PermissionRequester;
import kotlin.jvm.internal.Reflection;
import unnamed.ResourceIds;
import io.reactivex.functions.Consumer;
import unnamed.ResultRunnable;
import unnamed.SearchClickListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelLazy;

public final class AddWifiDeviceActivity extends AppCompatActivity {
    /**
     * Created in onCreate; onResume and SearchTask.doInBackground throw if it is still unset, so
     * neither may run before onCreate.
     */
    public CommonUtils wifiAdmin;
    /**
     * Resolved on first getValue through ViewModelLazy, with factory provider index 0;
     * channelViewModel below uses index 1.
     */
    public final Lazy deviceViewModel;
    public final Lazy channelViewModel;
    /**
     * In the code here this flag is only ever cleared, when a search finishes without success.
     */
    public boolean searching;
    public SearchTask searchTask;
    /**
     * Supplies the saved Wi-Fi password for an SSID in onResume.
     */
    public ActivityInitializer sessionManager;
    public ChannelAdapter adapter;
    /**
     * Created empty in the constructor and handed to the adapter in onCreate; on save of a new
     * device each entry gets the new device id.
     */
    public ArrayList<Channel> channels;
    public Menu menu;
    public final EsptouchCallback esptouchCallback;
    /**
     * Built lazily by getViewById and maps a view id to the view found for it.
     */
    public HashMap viewCache;
    /**
     * Read by the save action, which throws if it was never assigned.
     */
    public Device device;

    /**
     * Copies the fields of info into the detail text views; both the serial number and the device
     * id views show info.getNetid(), and the IP comes from the separate argument.
     */
    public static final void updateDeviceInfo(AddWifiDeviceActivity activity, Info info, String IP) {
        TextView tvDeviceModel = (TextView) activity.getViewById(ResourceIds.tvDeviceModel);
        Intrinsics.checkNotNullExpressionValue(tvDeviceModel, "tvDeviceModel");
        tvDeviceModel.setText(info.getModel());
        TextView tvMacAddress = (TextView) activity.getViewById(ResourceIds.tvMacAddress);
        Intrinsics.checkNotNullExpressionValue(tvMacAddress, "tvMacAddress");
        tvMacAddress.setText(info.getMac());
        TextView tvSerialNumber = (TextView) activity.getViewById(ResourceIds.tvSerialNumber);
        Intrinsics.checkNotNullExpressionValue(tvSerialNumber, "tvSerialNumber");
        tvSerialNumber.setText(info.getNetid());
        TextView tvDeviceId = (TextView) activity.getViewById(ResourceIds.tvDeviceId);
        Intrinsics.checkNotNullExpressionValue(tvDeviceId, "tvDeviceId");
        tvDeviceId.setText(info.getNetid());
        TextView tvVersion = (TextView) activity.getViewById(ResourceIds.tvVersion);
        Intrinsics.checkNotNullExpressionValue(tvVersion, "tvVersion");
        tvVersion.setText(info.getVersion());
        TextView tvIPAddress = (TextView) activity.getViewById(ResourceIds.tvIPAddress);
        Intrinsics.checkNotNullExpressionValue(tvIPAddress, "tvIPAddress");
        tvIPAddress.setText(IP);
    }

    /**
     * runOnUiThread runs the ResultRunnable at once when already on the UI thread, otherwise it
     * posts it; only the activity is passed to the runnable.
     */
    public static final void notifyResult(AddWifiDeviceActivity activity, EsptouchResult result) {
        activity.runOnUiThread((Runnable)new ResultRunnable(activity));
    }

    @Override
    @SuppressLint(value={"CheckResult"})
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any getViewById call below, or findViewById returns null
        // and that null is cached.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_wifi_device);
        this.sessionManager = new ActivityInitializer(this);
        // The request completes asynchronously with a Boolean; when it is denied, a dialog that
        // cannot be cancelled explains that the app needs location, and its OK button is wired to
        // a DismissClickListener built around Messages.INSTANCE.
        new PermissionRequester(this).request("android.permission.ACCESS_FINE_LOCATION").subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object granted) {
                if (!(Boolean) granted) {
                    String message = AddWifiDeviceActivity.this.getString(R.string.this_is_app_will_not_work_unless_location);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.this_\u2026not_work_unless_location)");
                    Activity activity = AddWifiDeviceActivity.this;
                    Messages okAction = Messages.INSTANCE;
                    // Non-cancelable dialog with a single "OK" button
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    DismissClickListener listener = new DismissClickListener(okAction);
                    builder.setPositiveButton("OK", listener);
                    builder.create();
                    // Showing a dialog for an activity that is already finishing can fail, so the
                    // dialog is only shown while the activity is alive.
                    if (!activity.isFinishing()) {
                        builder.show();
                    }
                }
            }
        });
        // The adapter is given the channels list that the constructor created, so this must follow
        // construction.
        this.adapter = new ChannelAdapter(this.channels);
        // Must be set here because onResume, which runs after onCreate, reads the current SSID
        // through it.
        this.wifiAdmin = new CommonUtils(this);
        this.setSupportActionBar((Toolbar)this.getViewById(ResourceIds.toolBar));
        ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = (RecyclerView) this.getViewById(ResourceIds.rvChanels);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvChanels");
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        RecyclerView recyclerView2 = (RecyclerView) this.getViewById(ResourceIds.rvChanels);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "rvChanels");
        ChannelAdapter channelAdapter = this.adapter;
        if (channelAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        recyclerView2.setAdapter(channelAdapter);
        ((Button) this.getViewById(ResourceIds.btnSearch)).setOnClickListener((View.OnClickListener)new SearchClickListener(this));
    }

    /**
     * The home arrow only closes the screen; btnSave saves and closes; any other item only reaches
     * the superclass, whose result is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNull(item);
        switch (item.getItemId()) {
            case android.R.id.home: {
                this.finish();
                break;
            }
            case R.id.btnSave: {
                DeviceModel deviceModel = this.getDeviceViewModel();
                Device device = this.device;
                if (device == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("device");
                }
                // A device is treated as already stored when a record with the same netid exists.
                Device storedDevice = deviceModel.getDeviceByNetid(device.getNetid());
                if (storedDevice == null) {
                    DeviceModel deviceModel2 = this.getDeviceViewModel();
                    Device newDevice = this.device;
                    if (newDevice == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("device");
                    }
                    // The row id returned by insertDevice is narrowed to int before it becomes
                    // each channel's device id, so ids above Integer.MAX_VALUE would wrap.
                    int deviceId = (int)deviceModel2.insertDevice(newDevice);
                    // Channels are saved only for a newly inserted device; the else branch leaves
                    // stored channels untouched.
                    Iterator<Channel> iterator2 = this.channels.iterator();
                    while (iterator2.hasNext()) {
                        Channel channel = iterator2.next();
                        channel.setDeviceId(deviceId);
                        ChannelModel channelModel = (ChannelModel)this.channelViewModel.getValue();
                        Intrinsics.checkNotNullExpressionValue(channel, "channel");
                        channelModel.saveChannel(channel);
                    }
                } else {
                    Device newDevice = this.device;
                    if (newDevice == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("device");
                    }
                    // For an existing device only the key is copied onto the stored record before
                    // it is updated; its other stored fields stay as they were.
                    storedDevice.setKeyDevice(newDevice.getKeyDevice());
                    this.getDeviceViewModel().updateDevice(storedDevice);
                }
                DatabaseUtil databaseUtil = new DatabaseUtil(this);
                // The backup runs after either branch, so it always follows the insert or the
                // update.
                databaseUtil.backup("autobackup", BackupCallbacks.INSTANCE);
                // -1 is Activity.RESULT_OK, and the launching intent is passed back unchanged.
                this.setResult(-1, this.getIntent());
                this.finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The view models are only wrapped here and created on first use: index 0 pairs DeviceModel
     * with its store and factory providers, and index 1 does the same for ChannelModel.
     */
    public AddWifiDeviceActivity() {
        Function0<ViewModelProvider.Factory> deviceFactoryProvider = new ViewModelFactoryProvider(0, this);
        this.deviceViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(DeviceModel.class), new ViewModelStoreProvider(0, this), deviceFactoryProvider);
        Function0<ViewModelProvider.Factory> channelFactoryProvider = new ViewModelFactoryProvider(1, this);
        this.channelViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ChannelModel.class), new ViewModelStoreProvider(1, this), channelFactoryProvider);
        // The list and the callback are created at construction, so they already exist when
        // onCreate hands them to the adapter and to each SearchTask.
        this.channels = new ArrayList<>();
        this.esptouchCallback = new EsptouchCallback();
    }

    /**
     * The first call creates or fetches the DeviceModel; later calls return the same instance held
     * by the Lazy.
     */
    public final DeviceModel getDeviceViewModel() {
        return (DeviceModel)this.deviceViewModel.getValue();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.save_item_menu, menu);
        // Kept so that the menu can be reached after inflation.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils commonUtils = this.wifiAdmin;
        if (commonUtils == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWifiAdmin");
        }
        String ssid = commonUtils.getCurrentSsid();
        // "<unknown ssid>" is the value Android reports when the network name cannot be read, so
        // it is handled like no SSID and cleared from the field.
        if (ssid == null || Intrinsics.areEqual(ssid, "<unknown ssid>")) {
            ((TextInputEditText) this.getViewById(ResourceIds.edtSSID)).setText("");
            ssid = null;
        } else {
            ((TextInputEditText) this.getViewById(ResourceIds.edtSSID)).setText((CharSequence)ssid);
        }
        // n is 1 when the SSID is null (or the placeholder) or empty and 0 otherwise; only a
        // non-empty SSID gets a saved password and enables search.
        int n = ssid != null ? (ssid.length() == 0 ? 1 : 0) : 1;
        // Example: SSID "Home" gives n = 0, so the saved password for "Home" is filled and search
        // is enabled; a null, placeholder or empty SSID gives n = 1 and disables search.
        if (n == 0) {
            TextInputEditText textInputEditText = (TextInputEditText) this.getViewById(ResourceIds.edtWifiPassword);
            ActivityInitializer activityInitializer = this.sessionManager;
            if (activityInitializer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            }
            String string = activityInitializer.getSavedPassword(ssid);
            textInputEditText.setText((CharSequence)string);
            ((Button) this.getViewById(ResourceIds.btnSearch)).setEnabled(true);
        } else {
            Button button = (Button) this.getViewById(ResourceIds.btnSearch);
            Intrinsics.checkNotNullExpressionValue(button, "btnSearch");
            button.setEnabled(false);
        }
    }

    // Caches view lookups by id
    public View getViewById(int n) {
        // The map is created on the first lookup rather than in the constructor.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(n);
        // A missing id stores null, and because get then returns null again, the lookup is retried
        // on every later call.
        if (view == null) {
            view = this.findViewById(n);
            this.viewCache.put(n, view);
        }
        return view;
    }

    /**
     * Bridges ESP-Touch events to the screen: progress goes straight to the bar, and results go
     * through notifyResult.
     */
    public final class EsptouchCallback
    implements EsptouchListener {
        @Override
        public void onProgress(int i) {
            ProgressBar progressBar = (ProgressBar) AddWifiDeviceActivity.this.getViewById(ResourceIds.progressBar);
            Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
            progressBar.setProgress(i);
        }

        @Override
        public void onResult(EsptouchResult result) {
            Intrinsics.checkNotNullParameter(result, "result");
            AddWifiDeviceActivity.notifyResult(AddWifiDeviceActivity.this, result);
        }
    }

    /**
     * Runs one ESP-Touch search off the UI thread. params[0] is passed through resolveSsid,
     * params[1] and params[2] are passed as given, and params[3] is the wanted result count as a
     * decimal string.
     */
    public final class SearchTask
            extends AsyncTask<String, Integer, List<EsptouchResult>> {
        /**
         * Assigned under lock in doInBackground and read by cancelTask to stop a running search;
         * it stays null until the background step has built it.
         */
        public EsptouchExecutor esptouchTask;
        /**
         * Guards the setup of esptouchTask, and each SearchTask creates its own lock.
         */
        public final Object lock;

        @Override
        public List<EsptouchResult> doInBackground(String[] params) {
            int taskResultCount;
            Intrinsics.checkNotNullParameter(params, "params");
            Object object = this.lock;
            synchronized (object) {
                CommonUtils commonUtils = AddWifiDeviceActivity.this.wifiAdmin;
                if (commonUtils == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mWifiAdmin");
                }
                String ssid = commonUtils.resolveSsid(params[0]);
                String bssid = params[1];
                String password = params[2];
                taskResultCount = Integer.parseInt(params[3]);
                // The activity is passed to the ESP-Touch task as its context, and the shared
                // esptouchCallback is attached right after it is created.
                EsptouchTask task = new EsptouchTask(ssid, bssid, password, AddWifiDeviceActivity.this);
                this.esptouchTask = task;
                Intrinsics.checkNotNull(task);
                task.setListener((EsptouchListener)AddWifiDeviceActivity.this.esptouchCallback);
            }
            // Runs outside the lock so the task can be cancelled meanwhile
            EsptouchExecutor esptouchExecutor2 = this.esptouchTask;
            Intrinsics.checkNotNull(esptouchExecutor2);
            List<EsptouchResult> esptouchResultList = esptouchExecutor2.executeForResults(taskResultCount);
            Intrinsics.checkNotNullExpressionValue(esptouchResultList, "mEsptouchTask!!.executeForResults(taskResultCount)");
            return esptouchResultList;
        }

        @Override
        public void onPostExecute(List<EsptouchResult> list) {
            if (list == null) {
                ProgressBar progressBar = (ProgressBar) AddWifiDeviceActivity.this.getViewById(ResourceIds.progressBar);
                Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
                progressBar.setProgress(0);
                TextView textView = (TextView) AddWifiDeviceActivity.this.getViewById(ResourceIds.tvStatus);
                Intrinsics.checkNotNullExpressionValue(textView, "tvStatus");
                textView.setText(AddWifiDeviceActivity.this.getString(R.string.could_not_find_device));
            } else {
                boolean succeeded;
                EsptouchResult esptouchResult = (EsptouchResult)list.get(0);
                boolean cancelled = esptouchResult.isCancelled();
                if (!cancelled) {
                    succeeded = esptouchResult.isSucceed();
                    if (succeeded) {
                        TextView textView = (TextView) AddWifiDeviceActivity.this.getViewById(ResourceIds.tvStatus);
                        Intrinsics.checkNotNullExpressionValue(textView, "tvStatus");
                        textView.setText(AddWifiDeviceActivity.this.getString(R.string.device_found));
                        ProgressBar progressBar = (ProgressBar) AddWifiDeviceActivity.this.getViewById(ResourceIds.progressBar);
                        Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
                        // 8 is View.GONE, so on success the progress bar and the search button are
                        // removed from the layout and not just hidden.
                        progressBar.setVisibility(8);
                        Button button = (Button) AddWifiDeviceActivity.this.getViewById(ResourceIds.btnSearch);
                        Intrinsics.checkNotNullExpressionValue(button, "btnSearch");
                        button.setVisibility(8);
                        // Two random 16-character alphanumeric strings
                        Random random = new SecureRandom();
                        String key = "";
                        // The 62-character alphabet with nextInt(62) picks each character
                        // uniformly, so one 16-character string has 62^16 possible values, about
                        // 95 bits.
                        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
                        int KEY_LENGTH = 16;
                        for (int i = 1; i <= KEY_LENGTH; ++i) {
                            key = new StringBuilder(key).append(letters.charAt(random.nextInt(letters.length()))).toString();
                        }
                        Random random2 = new SecureRandom();
                        String pass = "";
                        String letters2 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
                        for (int i = 1; i <= KEY_LENGTH; ++i) {
                            pass = new StringBuilder(pass).append(letters2.charAt(random2.nextInt(letters2.length()))).toString();
                        }
                        // The full result list and both generated strings are handed to
                        // work on the main thread, whose network calls suspend; nothing waits for it.
                        EsptouchPostExecuteCoroutineKt.launchPostExecuteEsptouch(AddWifiDeviceActivity.this, list, key, pass);
                    } else {
                        // A failed search clears searching, resets the bar and puts the search
                        // label back on the button so that the user can try again.
                        AddWifiDeviceActivity.this.searching = false;
                        TextView textView = (TextView) AddWifiDeviceActivity.this.getViewById(ResourceIds.tvStatus);
                        Intrinsics.checkNotNullExpressionValue(textView, "tvStatus");
                        textView.setText(AddWifiDeviceActivity.this.getString(R.string.no_device_found));
                        ProgressBar progressBar = (ProgressBar) AddWifiDeviceActivity.this.getViewById(ResourceIds.progressBar);
                        Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
                        progressBar.setProgress(0);
                        Button button = (Button) AddWifiDeviceActivity.this.getViewById(ResourceIds.btnSearch);
                        Intrinsics.checkNotNullExpressionValue(button, "btnSearch");
                        button.setText(AddWifiDeviceActivity.this.getString(R.string.search));
                    }
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer[] values) {
            // Only the first value passed is applied to the bar.
            Intrinsics.checkNotNullParameter(values, "values");
            ProgressBar progressBar = (ProgressBar) AddWifiDeviceActivity.this.getViewById(ResourceIds.progressBar);
            Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
            progressBar.setProgress(values[0]);
        }

        public final void cancelTask() {
            // cancel(true) marks the AsyncTask as cancelled and interrupts its thread, and stop()
            // is also called on the ESP-Touch executor below so that the search itself ends.
            this.cancel(true);
            // The bar is looked up before it is reset, so a missing view skips the reset instead
            // of failing.
            if ((ProgressBar) AddWifiDeviceActivity.this.getViewById(ResourceIds.progressBar) != null) {
                ProgressBar progressBar = (ProgressBar) AddWifiDeviceActivity.this.getViewById(ResourceIds.progressBar);
                Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
                progressBar.setProgress(0);
            }
            // esptouchTask is still null when cancelling before doInBackground has built it, and
            // then there is nothing to stop.
            if (this.esptouchTask != null) {
                EsptouchExecutor esptouchExecutor = this.esptouchTask;
                Intrinsics.checkNotNull(esptouchExecutor);
                esptouchExecutor.stop();
            }
        }

        public SearchTask() {
            this.lock = new Object();
        }
    }
}

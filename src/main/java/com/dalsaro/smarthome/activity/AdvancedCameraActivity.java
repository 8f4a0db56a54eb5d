/*
 * Shows and edits the settings of one camera over an EasyCamApi session. onCreate reads the
 * device's netid and key from the intent, logs in, registers the SDK callbacks, wires the switches
 * and seek bars, and draws the netid as a QR code. The SDK callbacks touch no views: they post
 * messages to MessageHandler, which hands them to processMessage for view updates and error
 * dialogs. A successful login requests commands 512 and 517, whose replies fill the device
 * details, the volumes and the motion switch, while volume and motion changes go out as commands
 * 513 and 518 on the shared sessionHandle with the commandSeq counter. The session is closed in
 * onStop and reopened in onRestart, and both callbacks are removed in onDestroy.
 */
package com.dalsaro.smarthome.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.dalsaro.smarthome.R;

import com.rallaria.easycamsdk.EasyCamApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import unnamed.CommonUtils;
import unnamed.ActivityInitializer;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Messages;
import com.google.zxing.qrcode.QRCodeWriter;
import unnamed.ResourceIds;
import com.google.zxing.WriterException;

public final class AdvancedCameraActivity extends AppCompatActivity {
    /**
     * Left at the default 0; processMessage tests for login success with the literal 0, so the two
     * must stay equal.
     */
    public int MSG_LOGIN_OK;
    public final int MSG_LOGIN_FAILED = 1;
    public final int MSG_COMMAND_OK = 2;
    public final int MSG_COMMAND_FAILED = 3;
    public ActivityInitializer sessionManager;
    /**
     * Map from view id to the view found for it, created on first use by findCachedView.
     */
    public HashMap viewCache;
    /**
     * Channel reported by the last successful login; SwitchCheckListener stores it when push is
     * turned on, and it stays 0 until a login succeeds.
     */
    public int channelId;
    /**
     * Passed to both addLogInResultCallback and logIn, then advanced, so each login attempt pairs
     * its callback registration with its own sequence value.
     */
    public int loginSeq;
    /**
     * Sequence value passed with sendCommand; the senders advance it after sending.
     */
    public int commandSeq;
    public EasyCamApi.LoginResultCallback loginCallback;
    public EasyCamApi.CommandResultCallback commandCallback;
    public final AdvancedCameraActivity.MessageHandler handler = new AdvancedCameraActivity.MessageHandler(this);
    /**
     * Handle returned by logIn; -1 until onCreate logs in, then used by every sendCommand and by
     * logOut.
     */
    public int sessionHandle = -1;
    /**
     * Last successful command reply, written by the command callback and read only for logging in
     * processMessage.
     */
    public String cmdResult = "";
    public String netId = "";
    public String key = "";
    public String deviceName = "";

    /**
     * Lets SwitchCheckListener reach the session manager; before onCreate assigns it this throws
     * UninitializedPropertyAccessException, and the throw null after it is never reached.
     */
    public static final ActivityInitializer getSessionManager(AdvancedCameraActivity activity) {
        ActivityInitializer manager = activity.sessionManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            throw null;
        }

        return manager;
    }

    public static final void sendTalkVolume(AdvancedCameraActivity activity, int value) {
        // For value 40 this builds {"cmdId":513,"talkVol":40}, 26 characters, sent with length 27:
        // one more than length(), the same rule as the literal 14 used for the 13-character 512
        // request.
        String command = "{\"cmdId\":513,\"talkVol\":" + value + '}';
        EasyCamApi.getInstance().sendCommand(activity.sessionHandle, command, command.length() + 1, activity.commandSeq);
        // Advanced after sending so the next command carries a new sequence value.
        activity.commandSeq++;
    }

    public static final void sendMicVolume(AdvancedCameraActivity activity, int value) {
        // Same as sendTalkVolume but sets micVolume; reached only through user changes to
        // sbVolumeMic.
        String command = "{\"cmdId\":513,\"micVolume\":" + value + '}';
        EasyCamApi.getInstance().sendCommand(activity.sessionHandle, command, command.length() + 1, activity.commandSeq);
        activity.commandSeq++;
    }

    /**
     * Does nothing once the activity is finishing. Message 0 means login succeeded and requests
     * commands 512 and 517. MSG_COMMAND_OK shows the reply it carries. Both failure codes
     * show the same dialog.
     */
    public static final void processMessage(AdvancedCameraActivity activity, Message msg) {
        try {
            if (!activity.isFinishing()) {
                // 0 is MSG_LOGIN_OK: once the session is up, ask for the device details (512) and
                // the motion setting (517).
                if (msg.what == 0) {
                    EasyCamApi.getInstance().sendCommand(activity.sessionHandle, "{\"cmdId\":512}", 14, activity.commandSeq);
                    JSONObject cmd = new JSONObject();
                    cmd.put("cmdId", 517);
                    String cmdString = cmd.toString();
                    Intrinsics.checkNotNullExpressionValue(cmdString, "cmd.toString()");
                    EasyCamApi.getInstance().sendCommand(activity.sessionHandle, cmdString, cmdString.length() + 1, activity.commandSeq);
                    activity.commandSeq++;
                } else if (msg.what != activity.MSG_LOGIN_FAILED && msg.what != activity.MSG_COMMAND_FAILED) {
                    if (msg.what == activity.MSG_COMMAND_OK) {
                        try {
                            ProgressBar progressBar = (ProgressBar) activity.findCachedView(ResourceIds.progressBar);
                            Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
                            // 8 is View.GONE, so the spinner is hidden by the first successful
                            // reply.
                            progressBar.setVisibility(8);
                            Log.d("mCmdResultString", activity.cmdResult);
                            // The reply travels in the message: the replies to 512 and 517 can
                            // both arrive before the first message is handled.
                            JSONObject result = new JSONObject((String) msg.obj);
                            // A reply missing any key read below throws JSONException into the
                            // catch and keeps the views already set; for example, a 512 reply
                            // without talkVol still fills name, model, version and battery but
                            // leaves both seek bars and the serial and key fields untouched.
                            switch (result.getInt("cmdId")) {
                                case 512:
                                    TextView textView = (TextView) activity.findCachedView(ResourceIds.tvDeviceName);
                                    Intrinsics.checkNotNullExpressionValue(textView, "tvDeviceName");
                                    textView.setText((CharSequence) result.getString("productName"));
                                    textView = (TextView) activity.findCachedView(ResourceIds.tvDeviceModel);
                                    Intrinsics.checkNotNullExpressionValue(textView, "tvDeviceModel");
                                    textView.setText((CharSequence) result.getString("modelName"));
                                    textView = (TextView) activity.findCachedView(ResourceIds.tvVersion);
                                    Intrinsics.checkNotNullExpressionValue(textView, "tvVersion");
                                    textView.setText((CharSequence) result.getString("versionName"));
                                    textView = (TextView) activity.findCachedView(ResourceIds.tvBattery);
                                    Intrinsics.checkNotNullExpressionValue(textView, "tvBattery");
                                    // The battery text is batPercent with a percent sign appended,
                                    // so 80 becomes 80%.
                                    textView.setText((CharSequence) (result.getString("batPercent") + '%'));
                                    SeekBar seekBar = (SeekBar) activity.findCachedView(ResourceIds.sbVolume);
                                    Intrinsics.checkNotNullExpressionValue(seekBar, "sbVolume");
                                    // This setProgress is not from the user, so the seek bar
                                    // listeners send nothing back.
                                    seekBar.setProgress(result.getInt("talkVol"));
                                    seekBar = (SeekBar) activity.findCachedView(ResourceIds.sbVolumeMic);
                                    Intrinsics.checkNotNullExpressionValue(seekBar, "sbVolumeMic");
                                    seekBar.setProgress(result.getInt("micVolume"));
                                    textView = (TextView) activity.findCachedView(ResourceIds.tvSerialNumber);
                                    Intrinsics.checkNotNullExpressionValue(textView, "tvSerialNumber");
                                    // Serial number and key come from the intent, not from the
                                    // reply.
                                    textView.setText((CharSequence) activity.netId);
                                    textView = (TextView) activity.findCachedView(ResourceIds.tvKey);
                                    Intrinsics.checkNotNullExpressionValue(textView, "tvKey");
                                    textView.setText((CharSequence) activity.key);
                                    break;
                                // Replies to 516 and 518, and to any other id, change nothing.
                                case 516:
                                case 518:
                                default:
                                    break;
                                case 517:
                                    Switch motionSwitch = (Switch) activity.findCachedView(ResourceIds.swMotion);
                                    Intrinsics.checkNotNullExpressionValue(motionSwitch, "swMotion");
                                    // setChecked fires the swMotion listener when the state
                                    // changes, so a reply that flips the switch also sends a 518
                                    // command with the new state.
                                    if (result.getInt("enable") == 1) {
                                        motionSwitch.setChecked(true);
                                    } else {
                                        motionSwitch.setChecked(false);
                                    }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // Login and command failures both end here with the same fixed message; the
                    // status that the command callback puts in arg1 is not read.
                    Messages onClose = Messages.INSTANCE;
                    String message = "Lấy thông tin thiết bị không thành công.";

                    Intrinsics.checkNotNullParameter(message, "message");
                    Intrinsics.checkNotNullParameter(activity, "activity");
                    Intrinsics.checkNotNullParameter(onClose, "f");
                    // setCancelable(false) means back and outside taps do not close the dialog;
                    // only its OK button does.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    DismissClickListener listener = new DismissClickListener(onClose);
                    builder.setPositiveButton("OK", listener);
                    builder.create();
                    // Checked again right before showing so no dialog is attached to a finishing
                    // activity.
                    if (!activity.isFinishing()) {
                        builder.show();
                    }
                }

            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions such as JSONException pass without a throws clause;
            // writing throw before it satisfies the compiler, since rethrow never returns.
            throw rethrow(thrown);
        }
    }

    /**
     * Turning on sends enable 1 with sensitivity 2 and weekBitmap 1111111; turning off sends only
     * enable 0. Each call advances commandSeq.
     */
    public static final void sendMotionSetting(AdvancedCameraActivity activity, boolean enable) {
        try {
            JSONObject cmd = new JSONObject();
            cmd.put("cmdId", 518);
            int bitMap = 0;
            if (enable) {
                cmd.put("enable", 1);
                cmd.put("sensitivity", 2);
                bitMap = 1111111;
                cmd.put("weekBitmap", bitMap);
            } else {
                cmd.put("enable", 0);
            }

            String cmdString = cmd.toString();
            Intrinsics.checkNotNullExpressionValue(cmdString, "cmd.toString()");
            EasyCamApi.getInstance().sendCommand(activity.sessionHandle, cmdString, cmdString.length() + 1, activity.commandSeq);
            activity.commandSeq++;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_advanced_camera);
        // netid, key, name and model must all be in the intent, since a missing one makes
        // checkNotNull throw NullPointerException; model is checked but not kept.
        String extra = this.getIntent().getStringExtra("netid");
        Intrinsics.checkNotNull(extra);
        this.netId = extra;
        extra = this.getIntent().getStringExtra("key");
        Intrinsics.checkNotNull(extra);
        this.key = extra;
        extra = this.getIntent().getStringExtra("name");
        Intrinsics.checkNotNull(extra);
        this.deviceName = extra;
        extra = this.getIntent().getStringExtra("model");
        Intrinsics.checkNotNull(extra);
        this.sessionManager = new ActivityInitializer(this);
        // A nonzero value stored for this netId turns the push switch on; this runs before
        // SwitchCheckListener is attached below, so setting it starts no session.
        if (this.sessionManager.getSessionHandle(this.netId) != 0) {
            Switch pushSwitch = (Switch) this.findCachedView(ResourceIds.swPush);
            Intrinsics.checkNotNullExpressionValue(pushSwitch, "swPush");
            pushSwitch.setChecked(true);
        }

        this.setSupportActionBar((Toolbar) this.findCachedView(ResourceIds.toolBar));
        ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Login results go to the handler; success also records the channel that the push setting
        // stores.
        this.loginCallback = new EasyCamApi.LoginResultCallback() {
            @Override
            public final void onLoginResult(int seq, int status, int channel, int nChannelCount, int errMsg) {
                if (status != 0) {
                    AdvancedCameraActivity.this.handler.sendEmptyMessage(AdvancedCameraActivity.this.MSG_LOGIN_FAILED);
                } else {
                    AdvancedCameraActivity.this.channelId = channel;
                    AdvancedCameraActivity.this.handler.sendEmptyMessage(AdvancedCameraActivity.this.MSG_LOGIN_OK);
                }

            }
        };
        // Registered before logIn with the same loginSeq, so a callback is already waiting for
        // this attempt's result.
        EasyCamApi.getInstance().addLogInResultCallback(this.loginCallback, this.loginSeq);
        this.sessionHandle = EasyCamApi.getInstance().logIn(this.netId, this.key, CommonUtils.getRandomToken(), this.loginSeq, 0, 0, 7, 30);
        this.loginSeq++;
        if (this.commandCallback != null) {
            EasyCamApi.getInstance().removeCommandResultCallback(this.commandCallback);
        }

        // A successful reply travels as the message object so each one is parsed on its own; a
        // failure carries its status in arg1.
        this.commandCallback = new EasyCamApi.CommandResultCallback() {
            @Override
            public final void onCommandResult(int seq, int status, String data, int paramInt) {
                if (status == 0) {
                    AdvancedCameraActivity activity = AdvancedCameraActivity.this;
                    Intrinsics.checkNotNullExpressionValue(data, "data");
                    activity.cmdResult = data;
                    AdvancedCameraActivity.this.handler.obtainMessage(AdvancedCameraActivity.this.MSG_COMMAND_OK, data).sendToTarget();
                } else {
                    Message cmdResultMsg = new Message();
                    cmdResultMsg.what = AdvancedCameraActivity.this.MSG_COMMAND_FAILED;
                    cmdResultMsg.arg1 = status;
                    AdvancedCameraActivity.this.handler.sendMessage(cmdResultMsg);
                }

            }
        };
        // Registered once, with commandSeq as it is at this point, and removed only in onDestroy,
        // so it stays in place across onStop and onRestart.
        EasyCamApi.getInstance().addCommandResultCallback(this.commandCallback, this.commandSeq);
        ((Switch) this.findCachedView(ResourceIds.swPush)).setOnCheckedChangeListener(new SwitchCheckListener(0, this));
        ((Switch) this.findCachedView(ResourceIds.swMotion)).setOnCheckedChangeListener(new SwitchCheckListener(1, this));
        ((SeekBar) this.findCachedView(ResourceIds.sbVolume)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags send a command, so programmatic setProgress from a 512 reply
                // does not echo back to the device.
                if (fromUser) {
                    AdvancedCameraActivity.sendTalkVolume(AdvancedCameraActivity.this, progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ((SeekBar) this.findCachedView(ResourceIds.sbVolumeMic)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same rule as the talk volume bar, sending micVolume instead.
                if (fromUser) {
                    AdvancedCameraActivity.sendMicVolume(AdvancedCameraActivity.this, progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Draws netId as a QR code; any failure is printed and no image is set on imvQRCode.
        try {
            String contents = this.netId;

            BitMatrix matrix = null;
            BarcodeFormat format = BarcodeFormat.QR_CODE;
            try {
                QRCodeWriter writer = new QRCodeWriter();
                // 300 by 300 is the requested size; the loop below uses the matrix's own width and
                // height.
                matrix = writer.encode(contents, format, 300, 300, null);
            } catch (Exception e) {
                // Any other failure while encoding is reported as a WriterException
                if (e instanceof WriterException) {
                    throw e;
                }
                throw new WriterException(e);
            }

            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Pixels are stored row by row: module (x, row) goes to index row * width + x, so x 5
            // on row 2 of a 300-wide matrix lands at 605.
            int[] pixels = new int[width * height];

            int x;
            int offset;
            for (int row = 0; row < height; ++row) {
                offset = row * width;

                for (x = 0; x < width; ++x) {
                    // -16777216 is opaque black (0xFF000000) and -1 is opaque white in ARGB.
                    pixels[offset + x] = matrix.get(x, row) ? -16777216 : -1;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // The stride equals width because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            ((ImageView) this.findCachedView(ResourceIds.imvQRCode)).setImageBitmap(bitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNull(item);
        // Home only finishes the activity; the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends the session opened in onCreate each time the activity stops; onRestart opens it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        EasyCamApi api = EasyCamApi.getInstance();
        api.logOut(this.sessionHandle);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Registers the stored login callback again with a new loginSeq before logging in, in the
        // same order as onCreate.
        EasyCamApi.getInstance().addLogInResultCallback(this.loginCallback, this.loginSeq);
        this.sessionHandle = EasyCamApi.getInstance().logIn(this.netId, this.key, CommonUtils.getRandomToken(), this.loginSeq, 0, 0, 7, 30);
        this.loginSeq++;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both callbacks that onCreate added.
        EasyCamApi.getInstance().removeLogInResultCallback(this.loginCallback);
        EasyCamApi.getInstance().removeCommandResultCallback(this.commandCallback);
    }

    /**
     * Looks each id up once and reuses the view. An id with no view stores null, which reads as a
     * miss, so that id is looked up again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @SuppressLint({"HandlerLeak"})
    public final class MessageHandler extends Handler {
        // Weak, so queued messages do not keep the activity alive; messages that arrive after it
        // is collected are dropped in handleMessage.
        public final WeakReference<AdvancedCameraActivity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            AdvancedCameraActivity activity = (AdvancedCameraActivity) this.activityRef.get();
            if (activity != null) {
                AdvancedCameraActivity.processMessage(activity, msg);
            }

        }

        public MessageHandler(AdvancedCameraActivity activity) {
            super();
            Intrinsics.checkNotNullParameter(activity, "activity");
            this.activityRef = new WeakReference<>(activity);
        }
    }
}

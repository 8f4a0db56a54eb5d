package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.activity.AddWifiCameraActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.rallaria.easycamsdk.EasyCamApi;
import com.rallaria.wificonfig.LinkWiFiConfigApi;

/**
 * The buttons of AddWifiCameraActivity. Mode 0 scans the camera's QR code (its uid, also its
 * password). Mode 1 hands the Wi-Fi settings to the camera by SmartConfig and logs in to it; the
 * login waits for the camera to come online and its result goes to the screen's handler.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ButtonClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        AddWifiCameraActivity activity = (AddWifiCameraActivity) target;
        if (mode == 0) {
            new IntentIntegrator(activity).setPrompt(activity.getString(R.string.camera_scan_prompt)).initiateScan();
            return;
        }
        String ssid = ((EditText) activity.findViewByIdCached(ResourceIds.edtSSID)).getText().toString();
        activity.wifiPassword = ((EditText) activity.findViewByIdCached(ResourceIds.edtWifiPassword)).getText().toString();
        activity.sessionManager.editor.putString(ssid, activity.wifiPassword).apply();
        if (LinkWiFiConfigApi.getInstance().startSmartConfig(activity, activity.qrContent, ssid, activity.wifiPassword,
                activity.qrContent, false) != 0) {
            return;
        }
        ((Button) activity.findViewByIdCached(ResourceIds.btnAction)).setText(R.string.camera_pairing);
        EasyCamApi api = EasyCamApi.getInstance();
        api.addLogInResultCallback(activity.loginCallback = (handle, error, eventChannel, videoTransType, sdkVersion) ->
                activity.handler.sendEmptyMessage(error == 0 ? 0 : activity.msgConfigFailed), 0);
        activity.cameraId = api.logIn(activity.qrContent, activity.qrContent, CommonUtils.getRandomToken(), 0, 0, 0, 7, 30);
    }
}

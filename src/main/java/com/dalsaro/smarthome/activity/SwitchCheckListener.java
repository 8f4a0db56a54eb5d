/*
 * Handles the two switches of AdvancedCameraActivity, chosen by mode. For the push switch it
 * writes the device's channel, or 0 when turned off, under the device's netId through the session
 * manager's editor. It then reads back getSessionHandle and launches StartSessionAction or
 * StopSessionAction on the main dispatcher when that value is nonzero. For the motion switch it
 * sends the new state through sendMotionSetting.
 */
package com.dalsaro.smarthome.activity;

import android.widget.CompoundButton;
import android.widget.Switch;

import unnamed.ActivityInitializer;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceIds;
import unnamed.StartSessionAction;
import unnamed.StopSessionAction;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 is attached to swPush and 1 to swMotion in AdvancedCameraActivity.onCreate.
     */
    public final int mode;
    /**
     * Held as Object and cast to AdvancedCameraActivity on every use; any other type fails with
     * ClassCastException.
     */
    public final Object target;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.mode) {
            case 0:
                if (isChecked) {
                    ActivityInitializer enabledManager = AdvancedCameraActivity.getSessionManager((AdvancedCameraActivity) this.target);
                    AdvancedCameraActivity enabledActivity = (AdvancedCameraActivity) this.target;
                    String enabledDeviceId = enabledActivity.netId;
                    // channelId is 0 until a login succeeds, so turning push on before then stores
                    // 0.
                    int channelId = enabledActivity.channelId;
                    Intrinsics.checkNotNullParameter(enabledDeviceId, "deviceId");
                    enabledManager.editor.putInt(enabledDeviceId, channelId);
                    enabledManager.editor.apply();
                    int enabledChannel = AdvancedCameraActivity.getSessionManager(enabledActivity).getSessionHandle(enabledActivity.netId);
                    if (enabledChannel != 0) {
                        // Launched in GlobalScope, so it is not cancelled when the activity is
                        // destroyed.
                        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new StartSessionAction(enabledActivity, enabledChannel));
                    }

                    return;
                }

                ActivityInitializer manager = AdvancedCameraActivity.getSessionManager((AdvancedCameraActivity) this.target);
                String deviceId = ((AdvancedCameraActivity) this.target).netId;
                Intrinsics.checkNotNullParameter(deviceId, "deviceId");
                manager.editor.putInt(deviceId, 0);
                manager.editor.apply();
                AdvancedCameraActivity activity = (AdvancedCameraActivity) this.target;
                int channel = AdvancedCameraActivity.getSessionManager(activity).getSessionHandle(activity.netId);
                // With a read-back value of 0 there is nothing to stop; the switch is already off,
                // so setChecked(false) changes no state and does not fire this listener again.
                if (channel == 0) {
                    Switch pushSwitch = (Switch) activity.findCachedView(ResourceIds.swPush);
                    Intrinsics.checkNotNullExpressionValue(pushSwitch, "swPush");
                    pushSwitch.setChecked(false);
                } else {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new StopSessionAction(activity, channel));
                }
                return;
            case 1:
                AdvancedCameraActivity.sendMotionSetting((AdvancedCameraActivity) this.target, isChecked);
                return;
            default:
                // Any mode other than 0 or 1 throws NullPointerException.
                throw null;
        }
    }

    public SwitchCheckListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}

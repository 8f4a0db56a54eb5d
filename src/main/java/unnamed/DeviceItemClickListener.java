/*
 * Turns a long press on an entry of the device list into the launch of a control screen. Through
 * the fragment it reads the adapter's DeviceScript at the pressed position, the host activity and
 * the channel view model. The script's type picks the route. A camera goes straight to its own
 * screen. Channel types are routed by their channel's entity id. Other types keep the generic
 * device screen or switch to the scene screen. Each route sets the id extras its target reads, and
 * then the fragment starts the intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalsaro.smarthome.activity.ControlACActivity;
import com.dalsaro.smarthome.activity.ControlCameraActivity;
import com.dalsaro.smarthome.activity.ControlCoverActivity;
import com.dalsaro.smarthome.activity.ControlDeviceActivity;
import com.dalsaro.smarthome.activity.ControlFanActivity;
import com.dalsaro.smarthome.activity.ControlGarageActivity;
import com.dalsaro.smarthome.activity.ControlLightActivity;
import com.dalsaro.smarthome.activity.ControlLockActivity;
import com.dalsaro.smarthome.activity.ControlSceneActivity;
import com.dalsaro.smarthome.activity.ControlSwitchActivity;
import com.dalsaro.smarthome.activity.ControlTVActivity;
import com.dalsaro.smarthome.activity.ControlVacuumActivity;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.model.DeviceType;
import com.dalsaro.smarthome.vo.DeviceScript;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DeviceItemClickListener implements DeviceScriptAdapter.OnItemLongClickListener {
    /**
     * Supplies the adapter, the host activity, the channel view model and startActivity. It must
     * be attached when a press arrives, because every route asserts that getActivity is non-null.
     */
    public final DeviceListFragment fragment;

    /**
     * The intent starts as ControlDeviceActivity and is replaced when a branch picks a more
     * specific screen, so only the last one built is started at the end. The camera case is the
     * exception: it starts its own intent and returns.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        Intrinsics.checkNotNullParameter(view, "view");
        // position comes from the adapter callback and indexes the adapter's scripts; the camera
        // branch reads the same index again.
        DeviceScript curDevice = this.fragment.getAdapter().getScriptAt(position);
        Activity activity = this.fragment.getActivity();
        Intrinsics.checkNotNull(activity);
        Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
        Context controlContext = activity.getApplicationContext();
        Intent intent = new Intent(controlContext, ControlDeviceActivity.class);
        String type = curDevice.getType();
        // Exact, case-sensitive match on the type string, checked before the channel and device
        // lists, so a camera never reaches them.
        if(Intrinsics.areEqual(type , "Wi-Fi Camera")){
            activity = this.fragment.getActivity();
            Intrinsics.checkNotNull(activity);
            Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
            controlContext = activity.getApplicationContext();
            intent = new Intent(controlContext, ControlCameraActivity.class);
            intent.putExtra("deviceId", this.fragment.getAdapter().getScriptAt(position).getId());
            this.fragment.startActivity(intent);
            return;
        }

        // A type found in DeviceType's LIST_CHANNEL is backed by a Channel that is looked up with
        // the script id.
        if (ArraysKt.contains(DeviceType.Companion.getLIST_CHANNEL(), type)) {
            Channel curChannel = this.fragment.getChannelViewModel().getChannelById(curDevice.getId());
            // A missing channel throws here rather than opening a screen without ids.
            Intrinsics.checkNotNull(curChannel);

            // The channel's entity id decides which control screen is opened
             if (StringsKt.contains(curChannel.getChanelId(), "light", false)) {
                // The substring tests run in a fixed order with ignoreCase false, so the first hit
                // wins. An id containing both "light" and "fan" opens the light screen, and
                // "Light" in capitals matches none of the tests. "cover" and "curtain" both lead
                // to the cover screen.
                activity = this.fragment.getActivity();
                Intrinsics.checkNotNull(activity);
                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                controlContext = activity.getApplicationContext();
                intent = new Intent(controlContext, ControlLightActivity.class);
            } else if (StringsKt.contains(curChannel.getChanelId(), "cover", false)) {
                activity = this.fragment.getActivity();
                Intrinsics.checkNotNull(activity);
                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                controlContext = activity.getApplicationContext();
                intent = new Intent(controlContext, ControlCoverActivity.class);
            } else if (StringsKt.contains(curChannel.getChanelId(), "curtain", false)) {
                activity = this.fragment.getActivity();
                Intrinsics.checkNotNull(activity);
                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                controlContext = activity.getApplicationContext();
                intent = new Intent(controlContext, ControlCoverActivity.class);
            } else if (StringsKt.contains(curChannel.getChanelId(), "media_player", false)) {
                activity = this.fragment.getActivity();
                Intrinsics.checkNotNull(activity);
                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                controlContext = activity.getApplicationContext();
                intent = new Intent(controlContext, ControlTVActivity.class);
            } else if (StringsKt.contains(curChannel.getChanelId(), "climate", false)) {
                activity = this.fragment.getActivity();
                Intrinsics.checkNotNull(activity);
                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                controlContext = activity.getApplicationContext();
                intent = new Intent(controlContext, ControlACActivity.class);
            } else if (StringsKt.contains(curChannel.getChanelId(), "vacuum", false)) {
                activity = this.fragment.getActivity();
                Intrinsics.checkNotNull(activity);
                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                controlContext = activity.getApplicationContext();
                intent = new Intent(controlContext, ControlVacuumActivity.class);
            }else if (StringsKt.contains(curChannel.getChanelId(), "fan", false)) {
                 activity = this.fragment.getActivity();
                 Intrinsics.checkNotNull(activity);
                 Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                 controlContext = activity.getApplicationContext();
                 intent = new Intent(controlContext, ControlFanActivity.class);
             }else if (StringsKt.contains(curChannel.getChanelId(), "lock", false)) {
                 activity = this.fragment.getActivity();
                 Intrinsics.checkNotNull(activity);
                 Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                 controlContext = activity.getApplicationContext();
                 intent = new Intent(controlContext, ControlLockActivity.class);
             }else if (StringsKt.contains(curChannel.getChanelId(), "garage", false)) {
                 activity = this.fragment.getActivity();
                 Intrinsics.checkNotNull(activity);
                 Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                 controlContext = activity.getApplicationContext();
                 intent = new Intent(controlContext, ControlGarageActivity.class);
             } else {
                // A channel id that matches none of the keywords falls back to the switch screen.
                activity = this.fragment.getActivity();
                Intrinsics.checkNotNull(activity);
                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                controlContext = activity.getApplicationContext();
                intent = new Intent(controlContext, ControlSwitchActivity.class);
            }

            // Every channel route carries both the channel's own id and its parent device id,
            // whichever screen was chosen.
            intent.putExtra("channelId", curChannel.getId());
            Intent intent3 = intent.putExtra("deviceId", curChannel.getDeviceId());
            Intrinsics.checkNotNullExpressionValue(intent3, "intent.putExtra(\"deviceId\", curChannel.deviceId)");
        } else {
            Intent result;
            // Listed device types keep the ControlDeviceActivity intent created at the start and
            // pass the script id as deviceId.
            if (ArraysKt.contains(DeviceType.Companion.getLIST_DEVICE(), type)) {
                result = intent.putExtra("deviceId", curDevice.getId());
                Intrinsics.checkNotNullExpressionValue(result, "intent.putExtra(\"deviceId\", curDevice.id)");
            } else if (Intrinsics.areEqual(type, "Scene")) {
                activity = this.fragment.getActivity();
                Intrinsics.checkNotNull(activity);
                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                controlContext = activity.getApplicationContext();
                intent = new Intent(controlContext, ControlSceneActivity.class);
                // The scene screen reads the script id under the key sceneId instead of deviceId.
                result = intent.putExtra("sceneId", curDevice.getId());
                Intrinsics.checkNotNullExpressionValue(result, "intent.putExtra(\"sceneId\", curDevice.id)");
            } else {
                // A type that is in neither list and is not "Scene" still opens
                // ControlDeviceActivity, but with the script id under channelId.
                result = intent.putExtra("channelId", curDevice.getId());
                Intrinsics.checkNotNullExpressionValue(result, "intent.putExtra(\"channelId\", curDevice.id)");
            }
        }

        // Every route except the camera one reaches this call; the camera route has already
        // returned.
        this.fragment.startActivity(intent);
    }

    /**
     * The listener stays bound to this one fragment, since the field is final.
     */
    public DeviceItemClickListener(DeviceListFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Shows one device or one channel, depending on whether the launching intent has a deviceId extra;
 * without it the channelId extra is used, defaulting to 0. The record comes as LiveData from
 * DeviceModel or ChannelModel and is observed for this activity's lifecycle. Each emission stores
 * the record in curDevice or curChannel and updates the header through updateHeader, or closes the
 * screen when the record is null. The settings button later reads whichever field was set to open
 * WifiDeviceDetailsActivity with the same kind of id.
 */
package com.dalsaro.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LiveData;

import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.Device;

import java.util.HashMap;

import unnamed.ChannelModel;
import unnamed.DeviceModel;
import unnamed.ResourceIds;
import kotlin.jvm.internal.Reflection;
import androidx.lifecycle.Observer;
import kotlin.Lazy;
import androidx.lifecycle.ViewModelLazy;

public final class ControlDeviceActivity extends AppCompatActivity {
    /**
     * Each view model is created on the first getValue, and onCreate calls getValue only in the
     * branch that needs that model.
     */
    public final Lazy deviceViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(DeviceModel.class), new ViewModelStoreProvider(0, this), new DefaultFactoryProvider(0, this));
    public final Lazy channelViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(ChannelModel.class), new ViewModelStoreProvider(1, this), new DefaultFactoryProvider(1, this));
    public Device curDevice;
    public Channel curChannel;
    public HashMap viewCache;

    /**
     * Maps the type string to an icon; for example "Script" gives tile_script_on, and any type not
     * listed gives tile_generic.
     */
    public static final void updateHeader(ControlDeviceActivity activity, String name, String type) {
        TextView tvName = (TextView) activity.findCachedViewById(ResourceIds.tvName);
        tvName.setText(name);
        int resIcon = 0;

        switch (type) {
            case "Door Sensor": resIcon = R.drawable.tile_door_on; break;
            case "Motion Sensor": resIcon = R.drawable.tile_motion_on; break;
            case "Home Assistant": resIcon = R.drawable.device_home_assistant; break;
            case "Generic Wi-Fi Device": resIcon = R.drawable.device_wifi; break;
            case "Script": resIcon = R.drawable.tile_script_on; break;
            default: resIcon = R.drawable.tile_generic; break;
        }
        AppCompatImageView imageView = (AppCompatImageView) activity.findCachedViewById(ResourceIds.imvStatus);
        imageView.setImageResource(resIcon);
    }

    /**
     * Looks each id up once and then reuses the view; a null result is stored, but get then
     * returns null, so the id is looked up again next time.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_control_device);
        LiveData data;
        Observer observer;
        if (this.getIntent().hasExtra("deviceId")) {
            int deviceId = this.getIntent().getIntExtra("deviceId", 0);
            // The device query is taken straight from DeviceModel's deviceDao, while the channel
            // branch goes through a ChannelModel method.
            data = ((DeviceModel) this.deviceViewModel.getValue()).deviceDao.findDeviceById(deviceId);
            observer = new Observer() {
                @Override
                public void onChanged(Object it) {
                    Device device = (Device) it;
                    // A null emission, for example when no record has that id, closes the screen.
                    if (device == null) {
                        ControlDeviceActivity.this.finish();
                    } else {
                        ControlDeviceActivity.this.curDevice = device;
                        ControlDeviceActivity.updateHeader(ControlDeviceActivity.this,
                                ControlDeviceActivity.this.curDevice.getName(), ControlDeviceActivity.this.curDevice.getType());
                    }

                }
            };
        } else {
            int channelId = this.getIntent().getIntExtra("channelId", 0);
            data = ((ChannelModel) this.channelViewModel.getValue()).findChannelById(channelId);
            observer = new Observer() {
                @Override
                public void onChanged(Object it) {
                    Channel channel = (Channel) it;
                    if (channel == null) {
                        ControlDeviceActivity.this.finish();
                    } else {
                        ControlDeviceActivity.this.curChannel = channel;
                        // A channel also shows its status text, which a device does not.
                        ControlDeviceActivity.updateHeader(ControlDeviceActivity.this,
                                ControlDeviceActivity.this.curChannel.getName(), ControlDeviceActivity.this.curChannel.getType());
                        ((TextView) ControlDeviceActivity.this.findCachedViewById(ResourceIds.tvStatus)).setText(channel.getStatus());
                    }

                }
            };
        }

        // With this activity as owner, updates arrive only while it is started, and the observer
        // is removed on destroy.
        data.observe(this, observer);

        ((Button)this.findCachedViewById(ResourceIds.btnSetting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(ControlDeviceActivity.this, WifiDeviceDetailsActivity.class);

                int id;
                String extraKey;
                // Only one of curDevice and curChannel is set by the observers above, and neither
                // before the first record arrives, when the tap does nothing. The extra key matches
                // the one this screen read, so the details screen receives the same kind of id.
                if (ControlDeviceActivity.this.curDevice != null) {
                    id = ControlDeviceActivity.this.curDevice.getId();
                    extraKey = "deviceId";
                } else if (ControlDeviceActivity.this.curChannel != null) {
                    id = ControlDeviceActivity.this.curChannel.getId();
                    extraKey = "channelId";
                } else {
                    return;
                }

                intent.putExtra(extraKey, id);
                ControlDeviceActivity.this.startActivity(intent);
            }
        });
    }
}

/*
 * Drives the screen for a single light channel. It watches the channel through the channel view
 * model and copies its on/off status, brightness and colour temperature into the status icon,
 * switch, status text and two sliders. User changes on the switch, sliders and colour picker
 * become commands passed to sendCommand. onCreate sets things up in order: the channel observer,
 * the device lookup, a web socket opened with the device's netid, then the picker and control
 * listeners; onDestroy cancels that socket. curChannel and curDevice are filled during onCreate
 * and read through getters that throw while they are unset, and views are fetched through a
 * per-activity cache.
 */
package com.dalsaro.smarthome.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.data.entity.Room;
import com.dalsaro.smarthome.ui.SwitchButton;
import com.dalsaro.smarthome.ui.colorpicker.MultiColorPickerView;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ChannelWebSocketListener;
import unnamed.ResourceIds;
import okhttp3.OkHttpClient;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Request;
import unnamed.ChannelModel;
import kotlin.jvm.internal.Reflection;
import unnamed.DeviceModel;
import unnamed.RoomModel;
import unnamed.Strings;
import androidx.lifecycle.Observer;
import unnamed.ColorEnvelope;
import unnamed.ColorTouchListener;
import kotlin.Lazy;
import okhttp3.WebSocket;
import unnamed.CenterSelectorPositioner;
import unnamed.ColorSelector;
import unnamed.ControlLightCoroutine;
import unnamed.ColorEnvelopeListener;
import kotlinx.coroutines.GlobalScope;
import androidx.lifecycle.ViewModelLazy;
import androidx.core.content.ContextCompat;

public final class ControlLightActivity extends AppCompatActivity {
    public Channel curChannel;
    public Device curDevice;
    /**
     * Each view model is created lazily on its first getValue call; the index 0, 1 or 2 given to
     * DefaultViewModelFactoryProvider selects a case in its invoke, and every case returns this
     * activity's default factory.
     */
    public final Lazy deviceViewModel = new ViewModelLazy<DeviceModel>(Reflection.getOrCreateKotlinClass(DeviceModel.class), new ViewModelStoreProvider(0, this), new DefaultViewModelFactoryProvider(0, this));
    private final Lazy channelViewModel = new ViewModelLazy<ChannelModel>(Reflection.getOrCreateKotlinClass(ChannelModel.class), new ViewModelStoreProvider(1, this), new DefaultViewModelFactoryProvider(1, this));
    public final Lazy roomViewModel = new ViewModelLazy<RoomModel>(Reflection.getOrCreateKotlinClass(RoomModel.class), new ViewModelStoreProvider(2, this), new DefaultViewModelFactoryProvider(2, this));
    /**
     * Starts at the moment the activity is built, so a switch toggle within 100 ms of creation is
     * dropped by the debounce below.
     */
    public long lastToggleTime = new Date().getTime();
    public WebSocket webSocket;
    /**
     * Stays empty until a channel with a room id arrives, and keeps its last value when a later
     * channel update has no room id.
     */
    public String roomName = "";
    /**
     * Created on first use by findCachedView and keyed by the boxed view id.
     */
    public HashMap viewCache;

    /**
     * The first call creates the channel view model through the lazy holder; later calls return
     * that same instance.
     */
    public final ChannelModel getChannelViewModel() {
        return (ChannelModel) this.channelViewModel.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_control_light);
        // A missing extra falls back to 0, which is then looked up like any other id.
        int channelId = this.getIntent().getIntExtra("channelId", 0);
        int deviceId = this.getIntent().getIntExtra("deviceId", 0);
        // Runs on each channel emission, so every update refreshes the icon, switch, status text
        // and sliders from the latest channel.
        this.getChannelViewModel().getChannel(channelId).observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                try {
                    Channel channel = (Channel) value;
                    // A null channel closes the screen instead of rendering anything.
                    if (channel == null) {
                        ControlLightActivity.this.finish();
                    } else {

                        ControlLightActivity.this.curChannel = channel;
                        if (ControlLightActivity.getCurChannel(ControlLightActivity.this).getRoomId() != null) {
                            String name;
                            RoomModel roomModel = (RoomModel) ControlLightActivity.this.roomViewModel.getValue();
                            Integer roomId = ControlLightActivity.getCurChannel(ControlLightActivity.this).getRoomId();
                            Intrinsics.checkNotNull(roomId);
                            // The room is looked up synchronously; a missing room, or a room whose
                            // name is null, yields an empty room name.
                            Room room = roomModel.getRoom(roomId);
                            if (room == null) {
                                name = "";
                            } else {
                                name = room.getName();
                                if (name == null) {
                                    name = "";
                                }
                            }
                            ControlLightActivity.this.roomName = name;
                        }
                        String status = ControlLightActivity.getCurChannel(ControlLightActivity.this).getStatus();
                        String attributes = ControlLightActivity.getCurChannel(ControlLightActivity.this).getAttributes();
                        // Only the exact string "on" counts as on; a null status or any other
                        // value takes the off branch.
                        if (Intrinsics.areEqual(status, "on")) {
                            ((AppCompatImageView) ControlLightActivity.this.findCachedView(ResourceIds.imvStatus)).setImageResource(R.drawable.tile_light_on);
                            SwitchButton switchButton = (SwitchButton) ControlLightActivity.this.findCachedView(ResourceIds.btnSwitch);
                            Intrinsics.checkNotNullExpressionValue(switchButton, "btnSwitch");
                            // setChecked is called only when the switch differs from the status,
                            // so an unchanged status leaves the switch untouched.
                            if (!switchButton.isChecked()) {
                                switchButton = (SwitchButton) ControlLightActivity.this.findCachedView(ResourceIds.btnSwitch);
                                Intrinsics.checkNotNullExpressionValue(switchButton, "btnSwitch");
                                switchButton.setChecked(true);
                            }

                            TextView statusView = (TextView) ControlLightActivity.this.findCachedView(ResourceIds.tvStatus);
                            // The status text is built from the channel through appendChannel with
                            // a space, then the room name, a space and the lowercased on label,
                            // and is written into tvStatus.
                            StringBuilder text = Strings.newTextBuilder(statusView, "tvStatus");
                            Channel current = ControlLightActivity.this.curChannel;
                            if (current == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("curChannel");
                                throw null;
                            }

                            Strings.appendChannel(current, text, ' ');
                            text.append(ControlLightActivity.this.roomName);
                            text.append(' ');
                            String label = ControlLightActivity.this.getString(R.string.on);
                            Strings.setLowerCaseText(label, "getString(R.string.on)", "(this as java.lang.String).toLowerCase()", text, statusView);
                        } else {
                            ((AppCompatImageView) ControlLightActivity.this.findCachedView(ResourceIds.imvStatus)).setImageResource(R.drawable.tile_light_off);
                            SwitchButton switchButton = (SwitchButton) ControlLightActivity.this.findCachedView(ResourceIds.btnSwitch);
                            Intrinsics.checkNotNullExpressionValue(switchButton, "btnSwitch");
                            if (switchButton.isChecked()) {
                                switchButton = (SwitchButton) ControlLightActivity.this.findCachedView(ResourceIds.btnSwitch);
                                Intrinsics.checkNotNullExpressionValue(switchButton, "btnSwitch");
                                switchButton.setChecked(false);
                            }

                            TextView statusView = (TextView) ControlLightActivity.this.findCachedView(ResourceIds.tvStatus);
                            StringBuilder text = Strings.newTextBuilder(statusView, "tvStatus");
                            Channel current = ControlLightActivity.this.curChannel;
                            if (current == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("curChannel");
                                throw null;
                            }

                            Strings.appendChannel(current, text, ' ');
                            text.append(ControlLightActivity.this.roomName);
                            text.append(' ');
                            String label = ControlLightActivity.this.getString(R.string.off);
                            // Same text layout as the on branch, ending with the lowercased off
                            // label.
                            Strings.setLowerCaseText(label, "getString(R.string.off)", "(this as java.lang.String).toLowerCase()", text, statusView);
                        }

                        // A null attributes string leaves both sliders where they are; malformed
                        // JSON throws JSONException, which the catch below passes on unchecked.
                        if (attributes != null) {
                            JSONObject json = new JSONObject(attributes);
                            if (json.has("brightness")) {
                                SeekBar brightnessBar = (SeekBar) ControlLightActivity.this.findCachedView(ResourceIds.sbBrightness);
                                Intrinsics.checkNotNullExpressionValue(brightnessBar, "sbBrightness");
                                double progress = (double) json.getInt("brightness");
                                // Scales a 0..255 brightness to a percentage and truncates it,
                                // e.g. 128 gives 128 / 255 * 100 = 50.19, so progress 50; this
                                // programmatic change does not send a command because the slider
                                // listener acts only on fromUser changes.
                                brightnessBar.setProgress((int) (progress / 255.0D * (double) 100));
                            }

                            if (json.has("color_temp")) {
                                SeekBar temperatureBar = (SeekBar) ControlLightActivity.this.findCachedView(ResourceIds.sbTemperature);
                                Intrinsics.checkNotNullExpressionValue(temperatureBar, "sbTemperature");
                                double temperature = (double) (json.getInt("color_temp") - 153);
                                // Inverse of the temperature slider mapping, e.g. 326 gives (326 -
                                // 153) / 347 * 100 = 49.86, so progress 49; values outside
                                // 153..500 give progress outside 0..100, which the seek bar clamps
                                // to its range.
                                temperatureBar.setProgress((int) (temperature / 347.0D * (double) 100));
                            }
                        }
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows a checked exception without declaring it.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
        // A null device makes checkNotNull throw, which ends onCreate before the socket and
        // listeners are set up.
        Device device = ((DeviceModel) this.deviceViewModel.getValue()).getDevice(deviceId);
        Intrinsics.checkNotNull(device);
        this.curDevice = device;
        ChannelModel channelModel = this.getChannelViewModel();
        device = this.curDevice;
        if (device == null) {
            Intrinsics.throwUninitializedPropertyAccessException("curDevice");
            throw null;
        } else {
            String netId = device.getNetid();
            Intrinsics.checkNotNullParameter(channelModel, "channelViewModel");
            Intrinsics.checkNotNullParameter(netId, "netid");
            OkHttpClient client = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("wss://ws.smarthome.example:8105");
            // The listener is handed the channel view model.
            WebSocket ws = client.newWebSocket(requestBuilder.build(), new ChannelWebSocketListener(channelModel));
            String s = "@" + netId;
            // The "@" plus netid message is sent right after the socket is created; OkHttp queues
            // it until the connection is open.
            ws.send(s);
            Intrinsics.checkNotNullExpressionValue(ws, "ws");
            // Kept so that onDestroy can cancel the socket.
            this.webSocket = ws;
            MultiColorPickerView pickerView = (MultiColorPickerView) this.findCachedView(ResourceIds.colorPicker);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.color_palette);
            ColorEnvelopeListener listener = new ColorEnvelopeListener() {
                @Override
                public void onColorSelected(ColorEnvelope envelope) {
                    try {
                        Intrinsics.checkNotNullParameter(envelope, "envelope");
                        // Joins the components as "[r, g, b]" and parses that into a JSONArray,
                        // e.g. {255, 128, 0} becomes [255, 128, 0], which is sent as rgb_color
                        // with turn_on.
                        int[] rgb = envelope.rgb;
                        StringBuilder joined = new StringBuilder();
                        int count = 0;
                        for (int component : rgb) {
                            if (++count > 1) {
                                joined.append(", ");
                            }
                            joined.append(String.valueOf(component));
                        }
                        String colors = (new StringBuilder()).append('[').append(joined.toString()).append(']').toString();
                        HashMap options = new HashMap();
                        options.put("rgb_color", new JSONArray(colors));
                        ControlLightActivity.sendCommand(ControlLightActivity.this, "turn_on", options);
                    } catch (Throwable thrown) {
                        throw rethrow(thrown);
                    }
                }

                // Rethrows a checked exception without declaring it.
                private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            };
            // A missing picker view fails with a NullPointerException, while a missing palette
            // drawable only skips the selector setup and leaves the sliders, switch and settings
            // button wired.
            if (pickerView == null) {
                throw null;
            } else if (drawable != null) {
                ImageView imgV = new ImageView(pickerView.getContext());
                imgV.setImageDrawable(drawable);
                ColorSelector selector = new ColorSelector(imgV, listener);
                // -2 by -2 is WRAP_CONTENT in both directions, and gravity 17 centres the selector
                // view inside the picker frame.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                params.gravity = 17;
                // Touches on the palette image are routed to ColorTouchListener together with the
                // picker and this selector.
                imgV.setOnTouchListener(new ColorTouchListener(pickerView, selector));
                pickerView.addView(selector.selectorView, params);
                pickerView.attachSelector(selector);
                // The selector takes the picker's positioner, is positioned by it once, then is
                // added to the picker's selectors and made its current selector.
                CenterSelectorPositioner positioner = pickerView.selectorListener;
                Intrinsics.checkNotNullParameter(positioner, "selectorListener");
                selector.selectorListener = positioner;
                Intrinsics.checkNotNull(positioner);
                positioner.positionSelector(selector);
                pickerView.selectors.add(selector);
                pickerView.currentSelector = selector;
            }

            ((SeekBar) this.findCachedView(ResourceIds.sbBrightness)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags send a command, so progress set by the channel observer is
                    // not echoed back; the percentage goes out unchanged as brightness_pct, e.g.
                    // progress 40 sends 40.
                    if (fromUser) {
                        HashMap options = new HashMap();
                        options.put("brightness_pct", progress);
                        ControlLightActivity.sendCommand(ControlLightActivity.this, "turn_on", options);
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            ((SeekBar) this.findCachedView(ResourceIds.sbTemperature)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags send a command. Example: progress 50 gives 153 + (int) (50 *
                    // 347 / 100) = 153 + 173 = 326.
                    if (fromUser) {
                        HashMap options = new HashMap();
                        // Maps progress 0..100 onto color_temp 153..500.
                        options.put("color_temp", 153 + (int) ((double) progress * 347.0D / (double) 100));
                        ControlLightActivity.sendCommand(ControlLightActivity.this, "turn_on", options);
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            ((SwitchButton) this.findCachedView(ResourceIds.btnSwitch)).setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    // Ignores a toggle that comes within 100 ms of the previous one.
                    long now = new Date().getTime();
                    // A dropped toggle also restarts the 100 ms window, e.g. toggles 60 ms apart
                    // keep being ignored until a gap of at least 100 ms.
                    if (now - ControlLightActivity.this.lastToggleTime < 100) {
                        ControlLightActivity.this.lastToggleTime = new Date().getTime();
                        return;
                    }
                    ControlLightActivity.this.lastToggleTime = new Date().getTime();

                    if (isChecked) {
                        // Mask 2 makes sendCommandDefaults replace the null options with an empty
                        // map.
                        ControlLightActivity.sendCommandDefaults(ControlLightActivity.this, "turn_on", (HashMap) null, 2);
                    } else {
                        ControlLightActivity.sendCommandDefaults(ControlLightActivity.this, "turn_off", (HashMap) null, 2);
                    }
                }
            });
            ((Button) this.findCachedView(ResourceIds.btnSetting)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // getCurChannel throws if the observer has not yet delivered a channel when
                    // the button is pressed.
                    Intent intent = new Intent(ControlLightActivity.this, WifiDeviceDetailsActivity.class);
                    intent.putExtra("channelId", ControlLightActivity.getCurChannel(ControlLightActivity.this).getId());
                    ControlLightActivity.this.startActivity(intent);
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // If onCreate stopped before the socket was stored, the uninitialized-property
            // exception is a RuntimeException and is caught below like any error from cancel.
            WebSocket socket = this.webSocket;
            if (socket == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ws");
                throw null;
            }

            socket.cancel();
        } catch (Exception e) {
            // Errors while closing the socket are ignored.
        }

    }

    // Bit 2 of mask marks the options argument as left out, so a new map is used.
    public static void sendCommandDefaults(ControlLightActivity activity, String command, HashMap options, int mask) {
        // Both callers in this class pass null with mask 2, so sendCommand receives an empty,
        // non-null map from them.
        if ((mask & 2) != 0) {
            options = new HashMap();
        }

        sendCommand(activity, command, options);
    }

    /**
     * Throws UninitializedPropertyAccessException while curChannel is still null, that is, before
     * the first non-null channel emission.
     */
    public static final Channel getCurChannel(ControlLightActivity activity) {
        Channel channel = activity.curChannel;
        if (channel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("curChannel");
            throw null;
        }
        return channel;
    }

    /**
     * Same guard for curDevice, which onCreate sets right after the device lookup.
     */
    public static final Device getCurDevice(ControlLightActivity activity) {
        Device device = activity.curDevice;
        if (device == null) {
            Intrinsics.throwUninitializedPropertyAccessException("curDevice");
            throw null;
        }
        return device;
    }

    /**
     * Every command from the switch, sliders and picker goes through ControlLightCoroutine.launch
     * with the activity, the command name and the options.
     */
    public static final void sendCommand(ControlLightActivity activity, String command, HashMap options) {
        ControlLightCoroutine.launch(activity, command, options);
    }

    /**
     * Calls findViewById once per id; a null result is stored as well, but since get then returns
     * null, the id is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View) this.viewCache.get(id);
        if (cachedView == null) {
            cachedView = this.findViewById(id);
            this.viewCache.put(id, cachedView);
        }

        return cachedView;
    }
}

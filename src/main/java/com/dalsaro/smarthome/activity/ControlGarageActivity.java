/*
 * Shows one garage door channel and lets the user control it, in the same way as the fan screen.
 * onCreate reads channelId and deviceId from the intent and observes the channel; each update sets
 * a status image and a text made of the channel name, the room name and the state. The device is
 * loaded once in onCreate. GarageActionListener routes the open image to toggleDoor, which
 * launches ControlGarageCoroutine, and routes the settings button to the channel details screen.
 * onStart opens a web socket, sends the device netid and hands incoming messages to a listener
 * holding the channel view model, and onStop cancels it.
 */
package com.dalsaro.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.data.entity.Room;

import java.util.HashMap;

import unnamed.ChannelWebSocketListener;
import unnamed.ChannelModel;
import unnamed.ControlGarageCoroutine;
import androidx.lifecycle.Observer;
import unnamed.DeviceModel;
import kotlinx.coroutines.GlobalScope;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;
import unnamed.ResourceIds;
import unnamed.RoomModel;
import okhttp3.WebSocket;
import androidx.lifecycle.ViewModelLazy;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class ControlGarageActivity extends AppCompatActivity {
    public final Lazy deviceViewModel;
    public HashMap viewCache;
    /**
     * Set by the observer on each non-null update; the accessor throws until the first one
     * arrives, so the settings button throws if tapped before then.
     */
    public Channel curChannel;
    /**
     * Assigned in onCreate and read by onStart for the netid it sends.
     */
    public Device curDevice;
    /**
     * Stays empty when the channel has no room id or the room has no name.
     */
    public String roomName = "";
    public final Lazy roomViewModel;
    /**
     * Opened in onStart and cancelled in onStop.
     */
    public WebSocket ws;
    public final Lazy channelViewModel;

    /**
     * All three indices take this activity's store and default factory, so the device, channel and
     * room models share the activity's lifetime.
     */
    public ControlGarageActivity() {
        this.deviceViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(DeviceModel.class), new GarageViewStoreProvider(0, this), new GarageViewModelFactoryProvider(0, this));
        this.channelViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ChannelModel.class), new GarageViewStoreProvider(1, this), new GarageViewModelFactoryProvider(1, this));
        this.roomViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(RoomModel.class), new GarageViewStoreProvider(2, this), new GarageViewModelFactoryProvider(2, this));
    }

    /**
     * Returns curChannel, or throws UninitializedPropertyAccessException naming it when no update
     * has set it yet.
     */
    public static final Channel access$getCurChannel$p(ControlGarageActivity controlGarageActivity) {
        Channel channel = controlGarageActivity.curChannel;
        if (channel != null) {
            return channel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("curChannel");
        throw null;
    }

    public final ChannelModel getChannelViewModel() {
        return (ChannelModel) this.channelViewModel.getValue();
    }

    /**
     * Only the activity is passed to ControlGarageCoroutine, with no command name or data map; a
     * null activity throws before the launch.
     */
    public static final void toggleDoor(ControlGarageActivity controlGarageActivity) {
        if (controlGarageActivity == null) {
            throw null;
        }
        ControlGarageCoroutine.launch(controlGarageActivity);
    }

    /**
     * Searches with findViewById only on a miss; ids that resolve to null are searched again on
     * each call.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_control_garage);
        // Missing extras become id 0.
        int channelId = getIntent().getIntExtra("channelId", 0);
        int deviceId = getIntent().getIntExtra("deviceId", 0);
        getChannelViewModel().getChannel(channelId).observe(this, new Observer() {
            @Override
            public void onChanged(Object obj) {
                Channel channel = (Channel) obj;
                // A null channel closes the screen.
                if (channel == null) {
                    ControlGarageActivity.this.finish();
                    return;
                }
                ControlGarageActivity controlGarageActivity = ControlGarageActivity.this;
                controlGarageActivity.curChannel = channel;
                // The room name is refreshed only when the channel carries a room id.
                if (ControlGarageActivity.access$getCurChannel$p(controlGarageActivity).getRoomId() != null) {
                    ControlGarageActivity controlGarageActivity2 = ControlGarageActivity.this;
                    RoomModel roomModel = (RoomModel) controlGarageActivity2.roomViewModel.getValue();
                    Integer roomId = ControlGarageActivity.access$getCurChannel$p(ControlGarageActivity.this).getRoomId();
                    Intrinsics.checkNotNull(roomId);
                    Room room = roomModel.getRoom(roomId);
                    String name = room == null ? null : room.getName();
                    if (name == null) {
                        name = "";
                    }
                    controlGarageActivity2.roomName = name;
                }
                ControlGarageActivity controlGarageActivity3 = ControlGarageActivity.this;
                // status must not be null: hashCode is called on it and nothing in this observer
                // catches the exception.
                String status = ControlGarageActivity.access$getCurChannel$p(controlGarageActivity3).getStatus();
                if (controlGarageActivity3 != null) {
                    // The branch is picked by hash and confirmed with equals. open shows the on
                    // tile and closed shows the off tile, each with its text; any other status
                    // leaves both views unchanged.
                    int hashCode = status.hashCode();
                    if (hashCode != -1357520532) {
                        if (hashCode == 3417674 && status.equals("open")) {
                            // The text is the channel name, the room name and the lower-cased
                            // state word, for example "Garage Yard open".
                            StringBuilder sb = new StringBuilder();
                            Channel current = controlGarageActivity3.curChannel;
                            if (current != null) {
                                StringBuilder append = sb.append(current.getName()).append(' ');
                                String roomLabel = controlGarageActivity3.roomName;
                                StringBuilder append2 = append.append(roomLabel).append(' ');
                                String string = controlGarageActivity3.getString(R.string.open);
                                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.open)");
                                String lowerCase = string.toLowerCase();
                                Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase()");
                                String sb2 = append2.append(lowerCase).toString();
                                ((AppCompatImageView) controlGarageActivity3.findViewCached(ResourceIds.imvStatus)).setImageResource(R.drawable.tile_garage_on);
                                TextView textView = (TextView) controlGarageActivity3.findViewCached(ResourceIds.tvStatus);
                                Intrinsics.checkNotNullExpressionValue(textView, "tvStatus");
                                textView.setText(sb2);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("curChannel");
                                throw null;
                            }
                        }
                    } else if (status.equals("closed")) {
                        ((AppCompatImageView) controlGarageActivity3.findViewCached(ResourceIds.imvStatus)).setImageResource(R.drawable.tile_garage_off);
                        TextView textView2 = (TextView) controlGarageActivity3.findViewCached(ResourceIds.tvStatus);
                        Intrinsics.checkNotNullExpressionValue(textView2, "tvStatus");
                        StringBuilder sb3 = new StringBuilder();
                        Channel current2 = controlGarageActivity3.curChannel;
                        if (current2 != null) {
                            StringBuilder append3 = sb3.append(current2.getName()).append(' ');
                            String roomLabel2 = controlGarageActivity3.roomName;
                            StringBuilder append4 = append3.append(roomLabel2).append(' ');
                            String string2 = controlGarageActivity3.getString(R.string.closed);
                            Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.closed)");
                            // Empty fallback for the state word; it is replaced by the lower-cased
                            // string whenever getString returned one.
                            Object obj2 = "";
                            if (string2 != null) {
                                obj2 = string2.toLowerCase();
                                Intrinsics.checkNotNullExpressionValue(obj2, "(this as java.lang.String).toLowerCase()");
                            }
                            String sb4 = append4.append(obj2).toString();
                            Intrinsics.checkNotNullParameter(textView2, "$this$text");
                            textView2.setText(sb4);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("curChannel");
                            throw null;
                        }
                    }
                } else {
                    throw null;
                }
            }
        });
        // Returned directly; checkNotNull throws when no device matches the id.
        Device loadedDevice = ((DeviceModel) this.deviceViewModel.getValue()).getDevice(deviceId);
        Intrinsics.checkNotNull(loadedDevice);
        this.curDevice = loadedDevice;
        Device device = this.curDevice;
        // The device is non-null here. The open image gets GarageActionListener index 0 (toggle)
        // and the settings button gets index 1 (details), the reverse of the fan screen's order.
        if (device != null) {
            ((AppCompatImageView) findViewCached(ResourceIds.imvOpen)).setOnClickListener(new GarageActionListener(0, this));
            ((Button) findViewCached(ResourceIds.btnSetting)).setOnClickListener(new GarageActionListener(1, this));
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("curDevice");
        throw null;
    }

    @Override
    public void onStart() {
        super.onStart();
        ChannelModel channelViewModel = getChannelViewModel();
        // Reads curDevice directly, relying on onCreate having assigned it.
        String netid = this.curDevice.getNetid();
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("wss://ws.vendor.example:8105");
        WebSocket webSocket = client.newWebSocket(requestBuilder.build(), new ChannelWebSocketListener(channelViewModel));
        // Sends the netid prefixed with @ as the first message; OkHttp queues it until the
        // connection opens.
        webSocket.send("@" + netid);
        this.ws = webSocket;
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel drops the connection and any queued messages. A missing socket throws, but the
        // catch swallows that and any other error.
        try {
            WebSocket webSocket = this.ws;
            if (webSocket != null) {
                webSocket.cancel();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("ws");
                throw null;
            }
        } catch (Exception ignored) {
        }
    }
}

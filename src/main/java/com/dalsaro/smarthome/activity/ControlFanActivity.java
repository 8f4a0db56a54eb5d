/*
 * Shows one fan channel and lets the user control it. onCreate reads channelId and deviceId from
 * the launching intent and observes that channel through the channel view model. On each update it
 * rebuilds the name label from the channel name, the room name and the status, and when the fan is
 * on it also fills the speed list from the channel's JSON attributes. The device is looked up once
 * in onCreate; onStart opens a web socket, sends the device netid and passes incoming messages to
 * a listener built on the channel view model, and onStop cancels that socket. Power, settings and
 * speed taps arrive through FanActionListener and the speed adapter callback, and commands go out
 * through ControlFanCoroutine as a name plus a data map.
 */
package com.dalsaro.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.data.entity.Room;
import com.dalsaro.smarthome.model.FanSpeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseSpeedAdapter;
import unnamed.ChannelWebSocketListener;
import unnamed.ChannelModel;
import unnamed.ControlFanCoroutine;
import kotlin.collections.CollectionsKt;
import androidx.lifecycle.Observer;
import unnamed.DeviceModel;
import unnamed.FanSpeedAdapter;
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

public final class ControlFanActivity extends AppCompatActivity {
    public final Lazy deviceViewModel;
    /**
     * Views keyed by resource id; the map is created on the first findViewCached call.
     */
    public HashMap viewCache;
    /**
     * Set by the channel observer on each non-null update and read through access$getCurChannel$p,
     * which throws UninitializedPropertyAccessException until the first update has arrived.
     */
    public Channel curChannel;
    /**
     * Set once in onCreate from the device view model; onStart reads its netid, so it must be
     * assigned before the activity starts.
     */
    public Device curDevice;
    /**
     * Middle part of the label; it stays empty when the channel has no room id or the room has no
     * name, and it keeps its last value if a later update drops the room id.
     */
    public String roomName = "";
    public final Lazy roomViewModel;
    /**
     * Holds the FanSpeed items parsed from the attributes; onCreate attaches it to the rvSpeed
     * list and gives it the click listener.
     */
    public final FanSpeedAdapter speedAdapter = new FanSpeedAdapter();
    /**
     * Replaced by a new socket on every onStart and cancelled in onStop.
     */
    public WebSocket ws;
    public final Lazy channelViewModel;

    /**
     * Indices 0, 1 and 2 tag the device, channel and room entries. Every index gets this
     * activity's own store and default factory from the provider lambdas, so all three view models
     * live as long as the activity and are built only on their first getValue.
     */
    public ControlFanActivity() {
        this.deviceViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(DeviceModel.class), new FanViewStoreProvider(0, this), new FanViewModelFactoryProvider(0, this));
        this.channelViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ChannelModel.class), new FanViewStoreProvider(1, this), new FanViewModelFactoryProvider(1, this));
        this.roomViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(RoomModel.class), new FanViewStoreProvider(2, this), new FanViewModelFactoryProvider(2, this));
    }

    /**
     * Returns curDevice, or throws UninitializedPropertyAccessException naming the field when it
     * has not been set.
     */
    public static final Device access$getCurDevice$p(ControlFanActivity controlFanActivity) {
        Device device = controlFanActivity.curDevice;
        if (device != null) {
            return device;
        }
        Intrinsics.throwUninitializedPropertyAccessException("curDevice");
        throw null;
    }

    /**
     * Same check for curChannel; the observer and FanActionListener read the channel through it.
     */
    public static final Channel access$getCurChannel$p(ControlFanActivity controlFanActivity) {
        Channel channel = controlFanActivity.curChannel;
        if (channel != null) {
            return channel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("curChannel");
        throw null;
    }

    /**
     * Resolves the lazy channel view model; the first call creates it, and later calls return the
     * same instance.
     */
    public final ChannelModel getChannelViewModel() {
        return (ChannelModel) this.channelViewModel.getValue();
    }

    // Bit 2 of the mask means the data map was left out and defaults to an empty one.
    public static void sendCommand$default(ControlFanActivity controlFanActivity, String str, HashMap hashMap, int i) {
        // For example, FanActionListener passes mask 2 with a null map, so toggle is launched with
        // a fresh empty map.
        if ((i & 2) != 0) {
            hashMap = new HashMap();
        }
        // A null activity raises a NullPointerException before any command is launched.
        if (controlFanActivity == null) {
            throw null;
        }
        // Same launch entry that the speed listener uses for set_speed, here with the caller's
        // command name.
        ControlFanCoroutine.launch(controlFanActivity, str, hashMap);
    }

    /**
     * Calls findViewById only on a cache miss and stores the result, so each id is normally
     * searched once. A stored null counts as a miss, so an id absent from the layout is searched
     * again on every call.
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
        setContentView(R.layout.activity_control_fan);
        // A missing extra defaults to 0, and that 0 is then used as the id for getChannel and
        // getDevice.
        int channelId = getIntent().getIntExtra("channelId", 0);
        int deviceId = getIntent().getIntExtra("deviceId", 0);
        // The observer gets the current value and then each change while this activity is started;
        // its callbacks run on the main thread, so the view updates inside need no extra hand-off.
        getChannelViewModel().getChannel(channelId).observe(this, new Observer() {
            @Override
            public void onChanged(Object obj) {
                Channel channel = (Channel) obj;
                // A null value closes the screen instead of updating it.
                if (channel == null) {
                    ControlFanActivity.this.finish();
                    return;
                }
                ControlFanActivity controlFanActivity = ControlFanActivity.this;
                controlFanActivity.curChannel = channel;
                // The room is looked up again on every update, so a renamed room shows its new
                // name on the next channel change.
                if (ControlFanActivity.access$getCurChannel$p(controlFanActivity).getRoomId() != null) {
                    ControlFanActivity controlFanActivity2 = ControlFanActivity.this;
                    RoomModel roomModel = (RoomModel) controlFanActivity2.roomViewModel.getValue();
                    Integer roomId = ControlFanActivity.access$getCurChannel$p(ControlFanActivity.this).getRoomId();
                    Intrinsics.checkNotNull(roomId);
                    // A missing room and a room without a name both give an empty label part.
                    Room room = roomModel.getRoom(roomId);
                    String name = room == null ? null : room.getName();
                    if (name == null) {
                        name = "";
                    }
                    controlFanActivity2.roomName = name;
                }
                ControlFanActivity controlFanActivity3 = ControlFanActivity.this;
                // status is dereferenced by hashCode inside the try below, so a null status ends
                // in the catch and the label is left as it was.
                String status = ControlFanActivity.access$getCurChannel$p(controlFanActivity3).getStatus();
                String attributes = ControlFanActivity.access$getCurChannel$p(ControlFanActivity.this).getAttributes();
                if (controlFanActivity3 != null) {
                    try {
                        // The switch picks a branch by the status string's hash, and each case
                        // confirms it with equals. Only the exact texts on, off and loading change
                        // the label; any other status returns without touching the views.
                        switch (status.hashCode()) {
                            case 3551:
                                if (status.equals("on")) {
                                    // The label is the channel name, the room name and the
                                    // localized state word lower-cased in the default locale,
                                    // joined by single spaces. For example Fan, Bedroom and On
                                    // give "Fan Bedroom on"; with an empty room both spaces
                                    // remain, as in "Fan  on".
                                    StringBuilder sb = new StringBuilder();
                                    Channel current = controlFanActivity3.curChannel;
                                    if (current != null) {
                                        StringBuilder append = sb.append(current.getName()).append(' ');
                                        String roomLabel = controlFanActivity3.roomName;
                                        StringBuilder append2 = append.append(roomLabel).append(' ');
                                        String string = controlFanActivity3.getString(R.string.on);
                                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.on)");
                                        String lowerCase = string.toLowerCase();
                                        Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase()");
                                        String str = append2.append(lowerCase).toString();
                                        // Only the on state reads attributes; when they are null
                                        // the label has no speed part and the speed list keeps its
                                        // earlier items.
                                        if (attributes != null) {
                                            // Malformed JSON throws JSONException, which the catch
                                            // prints; the label keeps its old text because setText
                                            // comes only after parsing.
                                            JSONObject jSONObject = new JSONObject(attributes);
                                            // The list is replaced only when speed_list is
                                            // present. Its entries are read as strings in order
                                            // and each becomes one FanSpeed, so
                                            // ["low","medium","high"] gives three items in that
                                            // order.
                                            if (jSONObject.has("speed_list")) {
                                                JSONArray jSONArray = jSONObject.getJSONArray("speed_list");
                                                Intrinsics.checkNotNullExpressionValue(jSONArray, "data.getJSONArray(\"speed_list\")");
                                                Intrinsics.checkNotNullParameter(jSONArray, "$this$toMutableList");
                                                ArrayList arrayList = new ArrayList(jSONArray.length());
                                                int length = jSONArray.length();
                                                int i = 0;
                                                while (i < length) {
                                                    arrayList.add(jSONArray.getString(i));
                                                    i++;
                                                }
                                                ArrayList<Object> arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                                                Iterator it = arrayList.iterator();
                                                while (it.hasNext()) {
                                                    String str2 = (String) it.next();
                                                    Intrinsics.checkNotNullExpressionValue(str2, "it");
                                                    arrayList2.add(new FanSpeed(str2));
                                                }
                                                // The click listener set below reads items back by
                                                // position from the adapter's current list.
                                                controlFanActivity3.speedAdapter.submitItems(arrayList2);
                                            }
                                            // The speed key is needed whenever attributes exist:
                                            // getString throws if it is missing, the already
                                            // submitted speed list stays, and the label is not
                                            // updated. With speed "medium" the label reads "Fan
                                            // Bedroom on medium".
                                            str = str + " " + jSONObject.getString("speed");
                                        }
                                        TextView textView2 = (TextView) controlFanActivity3.findViewCached(ResourceIds.tvName);
                                        Intrinsics.checkNotNullExpressionValue(textView2, "tvName");
                                        textView2.setText(str);
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("curChannel");
                                    throw null;
                                }
                                return;
                            case 109935:
                                if (status.equals("off")) {
                                    // Off and loading show only name, room and state, and they
                                    // leave the speed list as the last on update set it.
                                    TextView textView3 = (TextView) controlFanActivity3.findViewCached(ResourceIds.tvName);
                                    Intrinsics.checkNotNullExpressionValue(textView3, "tvName");
                                    StringBuilder sb2 = new StringBuilder();
                                    Channel current2 = controlFanActivity3.curChannel;
                                    if (current2 != null) {
                                        StringBuilder append3 = sb2.append(current2.getName()).append(' ');
                                        String roomLabel2 = controlFanActivity3.roomName;
                                        StringBuilder append4 = append3.append(roomLabel2).append(' ');
                                        String string2 = controlFanActivity3.getString(R.string.off);
                                        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.off)");
                                        String lowerCase2 = string2.toLowerCase();
                                        Intrinsics.checkNotNullExpressionValue(lowerCase2, "(this as java.lang.String).toLowerCase()");
                                        String sb3 = append4.append(lowerCase2).toString();
                                        textView3.setText(sb3);
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("curChannel");
                                    throw null;
                                }
                                return;
                            case 336650556:
                                if (status.equals("loading")) {
                                    TextView textView4 = (TextView) controlFanActivity3.findViewCached(ResourceIds.tvName);
                                    Intrinsics.checkNotNullExpressionValue(textView4, "tvName");
                                    StringBuilder sb4 = new StringBuilder();
                                    Channel current3 = controlFanActivity3.curChannel;
                                    if (current3 != null) {
                                        StringBuilder append5 = sb4.append(current3.getName()).append(' ');
                                        String roomLabel3 = controlFanActivity3.roomName;
                                        StringBuilder append6 = append5.append(roomLabel3).append(' ');
                                        String string3 = controlFanActivity3.getString(R.string.loading);
                                        Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.loading)");
                                        String lowerCase3 = string3.toLowerCase();
                                        Intrinsics.checkNotNullExpressionValue(lowerCase3, "(this as java.lang.String).toLowerCase()");
                                        String sb5 = append6.append(lowerCase3).toString();
                                        textView4.setText(sb5);
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("curChannel");
                                    throw null;
                                }
                                return;
                            default:
                                return;
                        }
                    } catch (Exception e) {
                        // Any parsing or label error is printed and dropped, so the observer keeps
                        // receiving later updates.
                        e.printStackTrace();
                    }
                } else {
                    throw null;
                }
            }
        });
        // Unlike the channel, the device is returned directly by the device view model.
        // checkNotNull throws when no device has this id, so the screen never runs without one.
        Device loadedDevice = ((DeviceModel) this.deviceViewModel.getValue()).getDevice(deviceId);
        Intrinsics.checkNotNull(loadedDevice);
        this.curDevice = loadedDevice;
        Device device = this.curDevice;
        // device was just assigned a non-null value, so this branch runs and the throw after it is
        // not reached in this path.
        if (device != null) {
            // Attaches the speed adapter, then wires the settings button to FanActionListener
            // index 0 (details) and the power image to index 1 (toggle).
            RecyclerView recyclerView = (RecyclerView) findViewCached(ResourceIds.rvSpeed);
            Intrinsics.checkNotNullExpressionValue(recyclerView, "rvSpeed");
            recyclerView.setAdapter(this.speedAdapter);
            ((Button) findViewCached(ResourceIds.btnSetting)).setOnClickListener(new FanActionListener(0, this));
            ((AppCompatImageView) findViewCached(ResourceIds.btnPower)).setOnClickListener(new FanActionListener(1, this));
            // A tap sends set_speed with the tapped item's name under the speed key; position 1 of
            // [low, medium, high] sends speed=medium.
            this.speedAdapter.onItemClickListener = new FanSpeedAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    // Throws if the adapter reports a click with a null view.
                    Intrinsics.checkNotNullParameter(view, "view");
                    BaseSpeedAdapter adapter = ControlFanActivity.this.speedAdapter;
                    FanSpeed speed = null;
                    // A position outside the list leaves no speed selected.
                    try {
                        speed = adapter.getCurrentList().get(i);
                    } catch (Exception ignored) {
                    }
                    // When no speed was found, nothing is sent.
                    if (speed != null) {
                        HashMap map = new HashMap();
                        map.put("speed", speed.getName());
                        ControlFanCoroutine.launch(ControlFanActivity.this, "set_speed", map);
                    }
                }
            };
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("curDevice");
        throw null;
    }

    @Override
    public void onStart() {
        super.onStart();
        ChannelModel channelViewModel = getChannelViewModel();
        // Reads curDevice without the accessor check, which relies on onCreate having set it.
        String netid = this.curDevice.getNetid();
        // A new client and socket are built on every start, so each stop and start cycle opens a
        // fresh connection.
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("wss://ws.vendor.example:8105");
        // The listener gets the same channel view model that the onCreate observer watches.
        WebSocket webSocket = client.newWebSocket(requestBuilder.build(), new ChannelWebSocketListener(channelViewModel));
        // The first message is the device netid prefixed with @; OkHttp queues a send made before
        // the connection opens and delivers it once the connection is ready.
        webSocket.send("@" + netid);
        this.ws = webSocket;
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel drops the connection at once along with any queued messages. A missing socket
        // raises UninitializedPropertyAccessException, which the catch swallows with any other
        // error, so stopping does not throw.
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

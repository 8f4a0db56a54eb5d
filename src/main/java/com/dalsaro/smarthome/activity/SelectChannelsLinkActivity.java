/*
 * Builds a pick-one list of switch channels grouped by room and returns the chosen channel as JSON
 * to the calling screen. onCreate reads an optional "channel" extra (the current choice) and an
 * optional "type" extra, and queries switches through the lazily created ChannelViewModel. It
 * groups them by room into ScriptDevice entries holding ChannelSelect rows and hands that list to
 * ScriptDeviceAdapter. Pressing the toolbar's up button scans the same rows for the first checked
 * one, sets it as the RESULT_OK payload under "result", and finishes. The scriptDevices list is
 * the state shared between building the screen and reading the choice back.
 */
package com.dalsaro.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.model.ScriptDevice;
import com.dalsaro.smarthome.vo.ChannelSelect;
import com.dalsaro.smarthome.vo.Switch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import unnamed.ChannelViewModel;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import unnamed.ResourceIds;
import unnamed.ScriptDeviceAdapter;
import unnamed.ScriptDeviceComparator;
import com.google.gson.Gson;
import kotlin.jvm.internal.Reflection;
import androidx.lifecycle.ViewModelLazy;

public final class SelectChannelsLinkActivity extends AppCompatActivity {
    /**
     * Map from view id to the view found for it, created on first use by getViewById.
     */
    public HashMap viewCache;
    /**
     * ViewModelLazy builds the ChannelViewModel only on the first getValue() call, which happens
     * inside onCreate, not during construction.
     */
    public final Lazy viewModel;
    /**
     * One entry per room, filled in onCreate; the adapter displays it and onOptionsItemSelected
     * reads the checked flags back from it.
     */
    public ArrayList<ScriptDevice> scriptDevices = new ArrayList<>();
    public ScriptDeviceAdapter scriptDeviceAdapter;
    /**
     * Starts as the channel parsed from the "channel" extra, used to pre-check its row; it is
     * replaced by the chosen channel when the user leaves with up.
     */
    public Channel selectedChannel;

    public SelectChannelsLinkActivity() {
        ViewModelFactoryProvider viewModelFactoryProvider = new ViewModelFactoryProvider(this);
        viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ChannelViewModel.class), new ViewModelStoreProvider(this), viewModelFactoryProvider);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String key;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_channels);
        setSupportActionBar((Toolbar) getViewById(ResourceIds.toolBar));
        ActionBar actionBar = getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = (RecyclerView) getViewById(ResourceIds.rvScriptDevice);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rvScriptDevice");
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the list in normal,
        // non-reversed order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        ArrayList<ScriptDevice> items = this.scriptDevices;
        // The adapter receives scriptDevices while it is still empty; the list is filled below
        // before setAdapter is called at the end of this method.
        this.scriptDeviceAdapter = new ScriptDeviceAdapter(items);
        // Without this extra, selectedChannel stays null and no row starts checked.
        if (getIntent().hasExtra("channel")) {
            this.selectedChannel = new Gson().fromJson(getIntent().getStringExtra("channel"), Channel.class);
        }
        // A non-null "type" limits the query to switches whose parent has that type; otherwise all
        // switches of the ten listed device types are loaded.
        String type = getIntent().getStringExtra("type");
        Iterable<Switch> allParentType;
        if (type != null) {
            ChannelViewModel channelViewModel = (ChannelViewModel) this.viewModel.getValue();
            Intrinsics.checkNotNullParameter(type, "type");
            allParentType = channelViewModel.channelRepository.findAllByParentType(type);
        } else {
            ChannelViewModel channelViewModel = (ChannelViewModel) viewModel.getValue();
            List<String> listOf = CollectionsKt.listOf(new String[]{"Switch", "Light", "Fan", "Celling Fan", "Air Conditioner", "TV", "Water Heater", "Curtain", "Vacuum", "Humidifier"});
            Intrinsics.checkNotNullParameter(listOf, "types");
            allParentType = channelViewModel.channelRepository.findAllByType(listOf);
        }
        // Null room names get a fixed fallback name, so every switch lands in a named group and
        // the map below never gets a null key.
        for (Switch item : allParentType) {
            if (item.getRoomName() == null) {
                item.setRoomName("Khác");
            }
        }
        // Group the switches by room name, keeping the order in which rooms appear
        LinkedHashMap switchesByRoom = new LinkedHashMap();
        // Each switch is appended to its room's list, which is created the first time the room is
        // seen; for example, rooms A, B, A in that order give A holding the first and third switch
        // and B the second.
        for (Object sw : allParentType) {
            key = ((Switch) sw).getRoomName();
            Object group = switchesByRoom.get(key);
            if (group == null) {
                group = new ArrayList();
                switchesByRoom.put(key, group);
            }
            ((List) group).add(sw);
        }
        // Each room group becomes one ScriptDevice whose rows are ChannelSelect values built from
        // its switches.
        for (String roomName : (Set<String>) switchesByRoom.keySet()) {
            List list = (List) switchesByRoom.get(roomName);
            if (list != null) {
                ArrayList<ScriptDevice> devices = this.scriptDevices;
                // collectionSizeOrDefault returns the group's own size here, so the row list is
                // presized exactly.
                ArrayList channels = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (Switch next : (Iterable<Switch>) list) {
                    int id = next.getId();
                    String name = next.getName();
                    Integer roomId = next.getRoomId();
                    String channelId = next.getChannelId();
                    Integer parentId = next.getParentId();
                    String status = next.getStatus();
                    Channel channel = this.selectedChannel;
                    boolean checked = false;
                    if (channel != null) {
                        Intrinsics.checkNotNull(channel);
                        // Only the row whose id equals the incoming channel's id starts checked;
                        // for example, an incoming channel with id 7 checks the switch with id 7
                        // and leaves every other row unchecked.
                        if (channel.getId() == next.getId()) {
                            checked = true;
                        }
                    }
                    channels.add(new ChannelSelect(id, name, roomId, "Switch", channelId, parentId, status, false, null, checked));
                }
                devices.add(new ScriptDevice(roomName, channels));
            }
        }
        List<ScriptDevice> deviceList = this.scriptDevices;
        // Sorting runs only with two or more rooms; the order then comes from
        // ScriptDeviceComparator instead of the first-seen order.
        if (deviceList.size() > 1) {
            CollectionsKt.sortWith(deviceList, new ScriptDeviceComparator());
        }
        RecyclerView recyclerView2 = (RecyclerView) getViewById(ResourceIds.rvScriptDevice);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "rvScriptDevice");
        ScriptDeviceAdapter adapter = this.scriptDeviceAdapter;
        // The adapter was assigned earlier in this method, so this branch attaches it; the
        // exception after it is reached only if that field were null.
        if (adapter != null) {
            recyclerView2.setAdapter(adapter);
            RecyclerView recyclerView3 = (RecyclerView) getViewById(ResourceIds.rvScriptDevice);
            Intrinsics.checkNotNullExpressionValue(recyclerView3, "rvScriptDevice");
            recyclerView3.setNestedScrollingEnabled(false);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("scriptDeviceAdapter");
        throw null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // checkNotNull throws if the framework passed a null item.
        Intrinsics.checkNotNull(menuItem);
        if (menuItem.getItemId() == android.R.id.home) {
            // Rooms and their rows are scanned in list order, so if several rows are checked only
            // the first one becomes the result.
            Iterator it = this.scriptDevices.iterator();
            boolean found = false;
            Intent intent = new Intent();

            // Take the first checked channel as the result
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                for (ChannelSelect channelSelect : ((ScriptDevice) it.next()).getChannel()) {
                    if (channelSelect.getChecked()) {
                        String name = channelSelect.getName();
                        Integer roomId = channelSelect.getRoomId();
                        String type = channelSelect.getType();
                        String chanelId = channelSelect.getChanelId();
                        Integer deviceId = channelSelect.getDeviceId();
                        // A checked row without a device id makes checkNotNull throw here instead
                        // of building the channel.
                        Intrinsics.checkNotNull(deviceId);
                        this.selectedChannel = new Channel(name, roomId, type, chanelId, deviceId.intValue(), channelSelect.getStatus(), false, null, null, null);
                        Channel channel = this.selectedChannel;
                        Intrinsics.checkNotNull(channel);
                        // The Channel is constructed without the row's id, so setId copies it in
                        // afterwards.
                        channel.setId(channelSelect.getId());
                        found = true;
                        break;

                    }
                }
                // Stops the outer loop as well once the inner loop has found a checked row.
                if (found) {
                    break;
                }
            }
            // With no checked row, setResult is never called, so the caller receives
            // RESULT_CANCELED with no data.
            if (found) {
                intent.putExtra("result", new Gson().toJson(this.selectedChannel));
                // -1 is the value of RESULT_OK.
                setResult(-1, intent);
            }
            finish();
        }
        // super still runs for every item, including after finish() for the up button.
        return super.onOptionsItemSelected(menuItem);
    }

    // Looks up a view by id, caching the result
    public View getViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null from findViewById is stored too, but since get then returns null again, a missing
        // view is looked up afresh on each call.
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}

/*
 * Lets the user pick channels from a list and returns the picked ones to the caller. onCreate
 * reads the int extra id, asks the ChannelModel view model for those channels, copies each one
 * into an unchecked ChannelSelect and shows them in a three-column grid. Tapping a cell flips its
 * checked flag in channelSelections, which is the same list the adapter shows. The toolbar home
 * button serialises the checked entries to JSON under result, sets RESULT_OK and finishes.
 */
package com.dalsaro.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.vo.ChannelSelect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import unnamed.ChannelModel;
import unnamed.ChannelSelectAdapter;
import kotlin.collections.CollectionsKt;
import com.google.gson.Gson;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import unnamed.ResourceIds;
import androidx.lifecycle.ViewModelLazy;

public final class AutomationListChanelActivity extends AppCompatActivity {
    /**
     * Shared with the adapter, so a toggle here shows in the grid after notifyDataSetChanged;
     * click positions index this list.
     */
    public ArrayList<ChannelSelect> channelSelections = new ArrayList<>();
    public HashMap viewCache;
    public ChannelSelectAdapter chanelAdapter;
    /**
     * Built in the constructor but resolved only at the first getValue in onCreate.
     */
    public final Lazy viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automation_list_chanel);
        Intent intent = this.getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        Bundle extras = intent.getExtras();
        // The intent must carry extras; if id itself is absent, getInt returns 0.
        Intrinsics.checkNotNull(extras);
        int id = extras.getInt("id");
        setSupportActionBar((Toolbar) this.findCachedView(ResourceIds.toolBar));
        ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);

        RecyclerView channelList = (RecyclerView) this.findCachedView(ResourceIds.rvChanels);
        Intrinsics.checkNotNullExpressionValue(channelList, "rvChanels");
        channelList.setLayoutManager(new GridLayoutManager(this, 3));
        Iterable iterable = ((ChannelModel) this.viewModel.getValue()).getChannels(id);
        // Presized to the channel count when getChannels returns a Collection, and to 10
        // otherwise.
        Collection<ChannelSelect> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (Channel channel : (Iterable<Channel>) iterable) {
            // Copies every field and starts with checked false, so nothing is preselected.
            ChannelSelect select = new ChannelSelect(channel.getId(), channel.getName(), channel.getRoomId(), channel.getType(),
                    channel.getChanelId(), channel.getDeviceId(), channel.getStatus(), channel.getShow(),
                    channel.getAttributes(), false);
            collection.add(select);
        }
        channelSelections.addAll(collection);
        this.chanelAdapter = new ChannelSelectAdapter(this.channelSelections);

        RecyclerView channelView = (RecyclerView) this.findCachedView(ResourceIds.rvChanels);
        Intrinsics.checkNotNullExpressionValue(channelView, "rvChanels");
        channelView.setAdapter(this.chanelAdapter);

        ChannelSelectAdapter adapter = this.chanelAdapter;
        adapter.itemClickListener = new ChannelSelectAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(View v, int position) {
                // Flips the flag and refreshes the whole grid; tapping the same position twice
                // leaves it unchecked again.
                AutomationListChanelActivity.this.channelSelections.get(position).setChecked((!AutomationListChanelActivity.this.channelSelections.get(position).getChecked()));
                AutomationListChanelActivity.this.chanelAdapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNull(item);
        if (item.getItemId() == android.R.id.home) {
            // Only this path sets a result; the intent carries a Gson JSON array of the checked
            // entries, which is [] when none are checked.
            Intent data = new Intent();
            Collection<ChannelSelect> checked = new ArrayList<>();
            for (ChannelSelect select : this.channelSelections) {
                if (select.getChecked()) {
                    checked.add(select);
                }
            }
            data.putExtra("result", new Gson().toJson(checked));
            setResult(RESULT_OK, data);

            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches views by id; a null lookup reads as a miss and is repeated on the next call.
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

    public AutomationListChanelActivity() {
        this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(ChannelModel.class), new ViewModelStoreProvider(this), new DefaultFactoryProvider(this));
    }
}

/*
 * Lists the kinds of device a user can add in a vertical RecyclerView, using four labels read from
 * string resources and handed to a DeviceTypeAdapter. Clicks go to a DeviceTypeClickListener that
 * holds this activity. When a result arrives for request code 1000 with RESULT_OK, this screen
 * closes as well; the up arrow also finishes it. Views are fetched through findCachedView, which
 * caches them by id.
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

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DeviceTypeClickListener;
import unnamed.DeviceTypeAdapter;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceIds;

public final class AddDeviceActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_device);
        this.setSupportActionBar((Toolbar) this.findCachedView(ResourceIds.toolBar));
        ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);

        actionBar.setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = (RecyclerView) this.findCachedView(ResourceIds.rvAddDevice);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvAddDevice");
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the first item at the
        // top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // The four labels are added in this order and passed to the adapter as one list.
        ArrayList<String> deviceTypes = new ArrayList<>();
        deviceTypes.add(this.getString(R.string.wifi_device));
        deviceTypes.add(this.getString(R.string.home_assistant));
        deviceTypes.add(this.getString(R.string.wifi_camera));
        deviceTypes.add(this.getString(R.string.zigbee));
        DeviceTypeAdapter adapter = new DeviceTypeAdapter(deviceTypes);
        // Same id as above, so the cache returns the view already found rather than searching
        // again.
        RecyclerView recyclerViewForAdapter = (RecyclerView) this.findCachedView(ResourceIds.rvAddDevice);
        Intrinsics.checkExpressionValueIsNotNull(recyclerViewForAdapter, "rvAddDevice");
        recyclerViewForAdapter.setAdapter(adapter);
        // Click handling is set on the adapter's public field and receives this activity.
        adapter.onItemClickListener = new DeviceTypeClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; another request code or a cancelled result leaves the list
        // open for another choice.
        if (requestCode == 1000 && resultCode == -1) {
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNull(item);
        boolean isHome = item.getItemId() == android.R.id.home;
        if (isHome) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the map on first use, then returns the cached view or finds and stores it; a missing
     * id stores null and is looked up again next time.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public HashMap viewCache;
}

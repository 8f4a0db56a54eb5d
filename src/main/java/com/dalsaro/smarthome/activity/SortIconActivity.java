/*
 * Shows the devices, channels and scenes of one room or of the whole home as a grid of icons, and
 * saves their order as priorities. onCreate loads DeviceIcon items through the
 * deviceScriptRepository, derives a column count from the screen width, and attaches a
 * DeviceIconAdapter plus an ItemTouchHelper driven by SwipeFadeCallback. The save menu item walks
 * deviceIcons in their current order and sends each position to the repository matching the item's
 * type: scenes, types listed in DeviceType, or channels otherwise. Four lazily built view models,
 * one for loading and three for saving, get the activity's store and default factory through the
 * index-based providers.
 */
package com.dalsaro.smarthome.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.model.DeviceType;
import com.dalsaro.smarthome.vo.DeviceIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ChannelModel;
import unnamed.ChannelViewModel;
import unnamed.DeviceIconAdapter;
import unnamed.DeviceModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import unnamed.ResourceIds;
import unnamed.SceneModel;
import unnamed.SwipeFadeCallback;
import kotlin.jvm.internal.Reflection;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.ItemTouchHelper;
import kotlin.collections.ArraysKt;
import kotlin.math.MathKt;

public final class SortIconActivity extends AppCompatActivity {

    public DeviceIconAdapter adapter;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Backing list of the grid; its order when btnSave is pressed becomes the saved priority, with
     * index 0 first.
     */
    public final ArrayList<DeviceIcon> deviceIcons = new ArrayList<>();
    public final Lazy deviceViewModel;
    public final Lazy scriptViewModel;
    public final Lazy sceneViewModel;
    public final Lazy channelViewModel;
    /**
     * Taken from the "roomId" extra; zero or less selects the whole home, and the value is passed
     * unchanged to every updatePriority call.
     */
    public int roomId;
    public HashMap viewCache;

    /**
     * Each view model gets its own provider pair, indexed 0 to 3.
     */
    public SortIconActivity() {
        // Index 0 builds a ChannelViewModel, used only for its deviceScriptRepository when loading
        // icons.
        SortIconViewModelFactoryProvider scriptFactory = new SortIconViewModelFactoryProvider(0, this);
        this.scriptViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ChannelViewModel.class), new SortIconViewModelStoreProvider(0, this), scriptFactory);
        SortIconViewModelFactoryProvider sceneFactory = new SortIconViewModelFactoryProvider(1, this);
        this.sceneViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(SceneModel.class), new SortIconViewModelStoreProvider(1, this), sceneFactory);
        SortIconViewModelFactoryProvider channelFactory = new SortIconViewModelFactoryProvider(2, this);
        this.channelViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ChannelModel.class), new SortIconViewModelStoreProvider(2, this), channelFactory);
        SortIconViewModelFactoryProvider deviceFactory = new SortIconViewModelFactoryProvider(3, this);
        // ViewModelLazy defers creation until getValue(), so only the view models a code path
        // actually reads are created.
        this.deviceViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(DeviceModel.class), new SortIconViewModelStoreProvider(3, this), deviceFactory);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_icon);
        setSupportActionBar((Toolbar) getViewById(ResourceIds.toolBar));
        ActionBar actionBar = getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // A missing extra yields 0, which selects the whole-home query below.
        roomId = getIntent().getIntExtra("roomId", 0);
        deviceIcons.addAll(
                roomId <= 0
                        ?
                        ((ChannelViewModel) scriptViewModel.getValue()).deviceScriptRepository.findAllDeviceScriptInHome()
                        :
                        ((ChannelViewModel) scriptViewModel.getValue()).deviceScriptRepository.findAllDeviceScriptByRoomId(roomId)
        );
        adapter = new DeviceIconAdapter(deviceIcons);
        // Resources.getSystem() reports the metrics of the whole display, not of this activity's
        // window.
        Resources system = Resources.getSystem();
        Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
        float density = system.getDisplayMetrics().density;
        Resources system2 = Resources.getSystem();
        Intrinsics.checkNotNullExpressionValue(system2, "Resources.getSystem()");
        // Number of grid columns for the screen width, at least 3
        int spanCount = MathKt.roundToInt((system2.getDisplayMetrics().widthPixels - 40) / density / 340);
        if (spanCount < 3) {
            spanCount = 3;
        }
        RecyclerView rvDevicesScripts = (RecyclerView) getViewById(ResourceIds.rvDevicesScripts);
        Intrinsics.checkNotNullExpressionValue(rvDevicesScripts, "rvDevicesScripts");
        rvDevicesScripts.setLayoutManager(new GridLayoutManager(this, spanCount));
        RecyclerView rvDevicesScripts2 = (RecyclerView) getViewById(ResourceIds.rvDevicesScripts);
        Intrinsics.checkNotNullExpressionValue(rvDevicesScripts2, "rvDevicesScripts");
        DeviceIconAdapter deviceIconAdapter = adapter;
        // The adapter was assigned just above, so this check and the one below pass.
        if (deviceIconAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        rvDevicesScripts2.setAdapter(deviceIconAdapter);
        DeviceIconAdapter deviceIconAdapter2 = adapter;
        if (deviceIconAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // The callback wraps the same adapter that backs the grid, and the helper is kept in a
        // field.
        ItemTouchHelper helper = new ItemTouchHelper(new SwipeFadeCallback(deviceIconAdapter2));
        itemTouchHelper = helper;
        RecyclerView rvDevicesScripts3 = (RecyclerView) getViewById(ResourceIds.rvDevicesScripts);
        // Attach the touch helper to the list, first detaching it from any list it was attached to
        helper.attachToRecyclerView(rvDevicesScripts3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates sort_menu into the toolbar's options menu; the btnSave item is handled in
        // onOptionsItemSelected.
        new MenuInflater(this).inflate(R.menu.sort_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNull(menuItem);
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.btnSave:
                // Save the current order as each item's priority
                int i = 0;
                for (int size = deviceIcons.size(); i < size; i++) {
                    String type = deviceIcons.get(i).getType();
                    // areEqual is null-safe, so an icon with a null type is not treated as a scene
                    // and falls through to the device-type check.
                    if (Intrinsics.areEqual(type, "Scene")) {
                        ((SceneModel) sceneViewModel.getValue()).repository.updatePriority(roomId, deviceIcons.get(i).getId(), i);
                    } else if (ArraysKt.contains(DeviceType.Companion.getLIST_DEVICE(), type)) {
                        ((DeviceModel) deviceViewModel.getValue()).repository.updatePriority(roomId, deviceIcons.get(i).getId(), i);
                    } else {
                        ((ChannelModel) channelViewModel.getValue()).repository.updatePriority(roomId, deviceIcons.get(i).getId(), i);
                    }
                }
                // The screen closes only after every updatePriority call in the loop has returned.
                finish();
                break;
        }
        // super still runs for every item, including after finish().
        return super.onOptionsItemSelected(menuItem);
    }

    // Looks up a view by id, caching the result
    public View getViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null from findViewById is cached too, so a missing view is searched for again on each
        // call.
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}

package com.dalsaro.smarthome.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.smarthome.model.DeviceType;
import com.dalsaro.smarthome.vo.DeviceIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ChannelModel;
import unnamed.ChannelViewModel;
import unnamed.CoroutineUtils;
import unnamed.DeviceIconAdapter;
import unnamed.DeviceModel;
import unnamed.DimenIds;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import unnamed.ResourceIds;
import unnamed.SceneModel;
import unnamed.SwipeFadeCallback;
import kotlin.jvm.internal.Reflection;
import unnamed.s8;
import androidx.lifecycle.ViewModelLazy;
import unnamed.ze;

/**
 * Lets the user reorder the icons of one room, or of the whole home, and saves the new order as
 * priorities.
 */
public final class SortIconActivity extends AppCompatActivity {

    public DeviceIconAdapter adapter;
    public ze itemTouchHelper;
    public final ArrayList<DeviceIcon> deviceIcons = new ArrayList<>();
    public final Lazy groupViewModel;
    public final Lazy scriptViewModel;
    public final Lazy sceneViewModel;
    public final Lazy deviceViewModel;
    public int roomId;
    public HashMap viewCache;

    /**
     * Each view model gets its own provider pair, indexed 0 to 3. The field names differ from the
     * model classes: groupViewModel holds DeviceModel and deviceViewModel holds ChannelModel.
     */
    public SortIconActivity() {
        SortIconViewModelFactoryProvider scriptViewModel = new SortIconViewModelFactoryProvider(0, this);
        this.scriptViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ChannelViewModel.class), new SortIconViewModelStoreProvider(0, this), scriptViewModel);
        SortIconViewModelFactoryProvider sceneViewModel = new SortIconViewModelFactoryProvider(1, this);
        this.sceneViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(SceneModel.class), new SortIconViewModelStoreProvider(1, this), sceneViewModel);
        SortIconViewModelFactoryProvider deviceViewModel = new SortIconViewModelFactoryProvider(2, this);
        this.deviceViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ChannelModel.class), new SortIconViewModelStoreProvider(2, this), deviceViewModel);
        SortIconViewModelFactoryProvider groupViewModel = new SortIconViewModelFactoryProvider(3, this);
        this.groupViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(DeviceModel.class), new SortIconViewModelStoreProvider(3, this), groupViewModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558480);
        setSupportActionBar((Toolbar) getViewById(ResourceIds.toolBar));
        ActionBar actionBar = getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.m(true);
        // A missing extra gives 0. Any roomId of 0 or less loads every icon in the home.
        roomId = getIntent().getIntExtra("roomId", 0);
        deviceIcons.addAll(
                roomId <= 0
                        ?
                        ((ChannelViewModel) scriptViewModel.getValue()).deviceScriptRepository.findAllDeviceScriptInHome()
                        :
                        ((ChannelViewModel) scriptViewModel.getValue()).deviceScriptRepository.findAllDeviceScriptByRoomId(roomId)
        );
        adapter = new DeviceIconAdapter(deviceIcons);
        Resources system = Resources.getSystem();
        Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
        // The width comes from the system resources, so it is the display's width rather than this
        // window's. Example: 1080 px at density 2.75 gives (1080 − 40) / 2.75 / 340 ≈ 1.11, which
        // rounds to 1 and is raised to 3. 2560 px at density 2 gives ≈ 3.71, so 4 columns. The 40
        // is in pixels, the 340 in density units.
        float density = system.getDisplayMetrics().density;
        Resources system2 = Resources.getSystem();
        Intrinsics.checkNotNullExpressionValue(system2, "Resources.getSystem()");
        // Number of grid columns for the screen width, at least 3
        int spanCount = CoroutineUtils.roundToInt((system2.getDisplayMetrics().widthPixels - 40) / density / 340);
        if (spanCount < 3) {
            spanCount = 3;
        }
        RecyclerView rvDevicesScripts = (RecyclerView) getViewById(ResourceIds.rvDevicesScripts);
        Intrinsics.checkNotNullExpressionValue(rvDevicesScripts, "rvDevicesScripts");
        rvDevicesScripts.setLayoutManager(new GridLayoutManager(this, spanCount));
        RecyclerView rvDevicesScripts2 = (RecyclerView) getViewById(ResourceIds.rvDevicesScripts);
        Intrinsics.checkNotNullExpressionValue(rvDevicesScripts2, "rvDevicesScripts");
        DeviceIconAdapter deviceIconAdapter = adapter;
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
        // The swipe callback is built on the same adapter that the list shows.
        ze helper = new ze(new SwipeFadeCallback(deviceIconAdapter2));
        itemTouchHelper = helper;
        RecyclerView rvDevicesScripts3 = (RecyclerView) getViewById(ResourceIds.rvDevicesScripts);
        // Attach the touch helper to the list, first detaching it from any list it was attached to
        RecyclerView previous = helper.r;
        // Attaching to the list it already holds does nothing, so listeners are never registered
        // twice.
        if (previous != rvDevicesScripts3) {
            if (previous != null) {
                // Before switching lists, every hook on the old list is removed and the
                // per-gesture state is reset, so the old list stops forwarding touches.
                previous.f0(helper);
                RecyclerView attached = helper.r;
                RecyclerView.p touchListener = helper.B;
                attached.t.remove(touchListener);
                // The old list's active touch listener is cleared only if it is this helper's own.
                if (attached.u == touchListener) {
                    attached.u = null;
                }
                List<RecyclerView.n> attachListeners = helper.r.G;
                if (attachListeners != null) {
                    attachListeners.remove(helper);
                }
                for (int i = helper.p.size() - 1; i >= 0; i--) {
                    ze.f animation = helper.p.get(0);
                    helper.m.a(helper.r, animation.e);
                }
                helper.p.clear();
                helper.x = null;
                helper.y = -1;
                // The tracker is recycled and then nulled, so the recycled instance is never used
                // again.
                VelocityTracker tracker = helper.t;
                if (tracker != null) {
                    tracker.recycle();
                    helper.t = null;
                }
                ze.e gestureListener = helper.A;
                if (gestureListener != null) {
                    gestureListener.e = false;
                    helper.A = null;
                }
                if (helper.z != null) {
                    helper.z = null;
                }
            }
            helper.r = rvDevicesScripts3;
            // A null list leaves the helper detached.
            if (rvDevicesScripts3 != null) {
                Resources resources = rvDevicesScripts3.getResources();
                // Swipe speed limits and touch slop come from the new list's resources and
                // context.
                helper.f = resources.getDimension(DimenIds.item_touch_helper_swipe_escape_velocity);
                helper.g = resources.getDimension(DimenIds.item_touch_helper_swipe_escape_max_velocity);
                helper.q = ViewConfiguration.get(helper.r.getContext()).getScaledTouchSlop();
                helper.r.g(helper);
                RecyclerView attached = helper.r;
                RecyclerView.p touchListener = helper.B;
                attached.t.add(touchListener);
                RecyclerView target = helper.r;
                if (target.G == null) {
                    target.G = new ArrayList<>();
                }
                target.G.add(helper);
                // A fresh gesture listener is made for each attach. The one from a previous list
                // was disabled above.
                helper.A = helper.new e();
                Context context = helper.r.getContext();
                ze.e gestureListener = helper.A;
                helper.z = new s8(context, gestureListener);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(2131623938, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNull(menuItem);
        switch (menuItem.getItemId()) {
            case 16908332:
                finish();
                break;
            // This item writes every position before finishing. The other handled item finishes
            // without saving, so the new order is dropped.
            case 2131361906:
                // Save the current order as each item's priority
                int i = 0;
                for (int size = deviceIcons.size(); i < size; i++) {
                    String type = deviceIcons.get(i).getType();
                    // Scenes, types in DeviceType's device list and all other items each go to a
                    // different repository. Example: icons [A, B, C] get priorities 0, 1, 2. All
                    // writes use the same roomId, so 0 stores the home-wide order.
                    if (Intrinsics.areEqual(type, "Scene")) {
                        ((SceneModel) sceneViewModel.getValue()).repository.updatePriority(roomId, deviceIcons.get(i).getId(), i);
                    } else if (CoroutineUtils.contains(DeviceType.Companion.getLIST_DEVICE(), type)) {
                        ((DeviceModel) groupViewModel.getValue()).repository.updatePriority(roomId, deviceIcons.get(i).getId(), i);
                    } else {
                        ((ChannelModel) deviceViewModel.getValue()).repository.updatePriority(roomId, deviceIcons.get(i).getId(), i);
                    }
                }
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // Looks up a view by id, caching the result
    public View getViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}

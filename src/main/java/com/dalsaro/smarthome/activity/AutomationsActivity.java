/*
 * Lists automations in a RecyclerView and offers a bottom sheet with three options, opened from
 * the add menu item. onCreate wires the list adapter and the bottom sheet. It also adds an
 * observer that sorts each list posted by the list view model's liveData and scrolls to the top.
 * onResume empties that list and starts the loaders: one for automations and one for each device.
 * The static helpers format minutes as clock time, turn a bit mask into channel positions and
 * label a channel with its room, and loaders reach them through the instance wrappers. Four view
 * models are obtained lazily from this activity's ViewModelStore and default factory.
 */
package com.dalsaro.smarthome.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.data.entity.Channel;
import com.dalsaro.smarthome.data.entity.Device;
import com.dalsaro.smarthome.data.entity.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.ActivityInitializer;
import unnamed.AutomationAdapter;
import unnamed.AutomationsCoroutineKt;
import unnamed.AutomationsDismissListener;
import unnamed.BottomSheetAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import unnamed.BottomSheetItemListener;
import unnamed.ChannelModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import unnamed.DeviceAutomationsCoroutineKt;
import unnamed.DeviceModel;
import kotlinx.coroutines.GlobalScope;
import unnamed.ItemComparator;
import kotlin.Lazy;
import androidx.recyclerview.widget.ListAdapter;
import unnamed.ListViewModel;
import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Reflection;
import unnamed.RoomModel;
import unnamed.ResourceIds;
import androidx.lifecycle.ViewModelLazy;

public final class AutomationsActivity extends AppCompatActivity {
    /**
     * Set in onCreate; the liveData observer submits sorted lists to it.
     */
    public AutomationAdapter adapter;
    /**
     * Each Lazy is a ViewModelLazy built in the constructor; its view model is fetched on the
     * first getValue and reused after that.
     */
    public final Lazy listViewModel;
    public final Lazy roomViewModel;
    public final Lazy deviceViewModel;
    public final Lazy channelViewModel;
    public BottomSheetDialog bottomSheetDialog;
    public View bottomSheetView;
    public BottomSheetAdapter bottomSheetAdapter;
    public ActivityInitializer sessionManager;

    /**
     * Maps view ids to views already looked up by getCachedView; it is created on first use.
     */
    public HashMap viewCache;

    /**
     * Static accessor that lets helper classes reach the lazily obtained channel view model.
     */
    public static final ChannelModel getChannelViewModel(AutomationsActivity activity) {
        return (ChannelModel) activity.channelViewModel.getValue();
    }

    public final ListViewModel getListViewModel() {
        return (ListViewModel) listViewModel.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getCachedView runs, since on a miss it falls back to
        // findViewById.
        setContentView(R.layout.activity_automations);
        setSupportActionBar(((Toolbar) getCachedView(ResourceIds.toolBar)));
        ActionBar actionBar = getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        sessionManager = new ActivityInitializer(this);

        RecyclerView rvAutomation = (RecyclerView) getCachedView(ResourceIds.rvAutomation);
        Intrinsics.checkExpressionValueIsNotNull(rvAutomation, "rvAutomation");
        // Orientation 1 is vertical, and false keeps items in normal rather than reversed order.
        rvAutomation.setLayoutManager(new LinearLayoutManager(this, 1, false));
        adapter = new AutomationAdapter();

        RecyclerView rvAutomation2 = (RecyclerView) getCachedView(ResourceIds.rvAutomation);
        Intrinsics.checkExpressionValueIsNotNull(rvAutomation2, "rvAutomation");
        AutomationAdapter listAdapter = adapter;
        // Each nested null check guards a field assigned just above it; the matching else near the
        // bottom throws an uninitialized-property error naming that field.
        if (listAdapter != null) {
            rvAutomation2.setAdapter(listAdapter);
            bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
            // Inflated with no parent, because the dialog takes this view as its content a few
            // steps below.
            View inflate = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
            Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(this…yout.bottom_dialog, null)");
            bottomSheetView = inflate;
            // The adapter gets three fixed option labels; a tap on one goes to the
            // BottomSheetItemListener set further down.
            bottomSheetAdapter = new BottomSheetAdapter(CollectionsKt.listOf("Hẹn giờ", "Liên kết", "Liên kết nội bộ"));
            View view = bottomSheetView;
            if (view != null) {
                RecyclerView rvBottomSheetDialog = view.findViewById(ResourceIds.rvBottomSheetDialog);
                Intrinsics.checkExpressionValueIsNotNull(rvBottomSheetDialog, "bottomSheetView.rvBottomSheetDialog");
                rvBottomSheetDialog.setLayoutManager(new LinearLayoutManager(this, 1, false));
                View view2 = bottomSheetView;
                if (view2 != null) {
                    RecyclerView rvBottomSheetDialog2 = view2.findViewById(ResourceIds.rvBottomSheetDialog);
                    Intrinsics.checkExpressionValueIsNotNull(rvBottomSheetDialog2, "bottomSheetView.rvBottomSheetDialog");
                    BottomSheetAdapter bottomSheetAdapter = this.bottomSheetAdapter;
                    if (bottomSheetAdapter != null) {
                        rvBottomSheetDialog2.setAdapter(bottomSheetAdapter);
                        BottomSheetDialog dialog = this.bottomSheetDialog;
                        if (dialog != null) {
                            View view3 = this.bottomSheetView;
                            if (view3 != null) {
                                dialog.setContentView(view3);
                                BottomSheetAdapter bottomSheetAdapter2 = this.bottomSheetAdapter;
                                if (bottomSheetAdapter2 != null) {
                                    bottomSheetAdapter2.listener = new BottomSheetItemListener(this);
                                    View view4 = bottomSheetView;
                                    if (view4 != null) {
                                        ((TextView) view4.findViewById(ResourceIds.tvCancel)).setOnClickListener(new AutomationsDismissListener(this));
                                        // The observer is bound to this activity's lifecycle, so
                                        // it gets values only while the activity is started and is
                                        // removed when it is destroyed.
                                        getListViewModel().liveData.observe(this, new Observer() {
                                            @Override
                                            public void onChanged(Object obj) {
                                                ArrayList arrayList = (ArrayList) obj;
                                                // A null value is ignored; otherwise a new list
                                                // sorted by ItemComparator is submitted and the list
                                                // scrolls back to its first row.
                                                if (arrayList != null) {
                                                    ListAdapter listAdapter = adapter;
                                                    if (listAdapter != null) {
                                                        listAdapter.submitList(CollectionsKt.sortedWith(arrayList, new ItemComparator<>()));
                                                        ((RecyclerView) getCachedView(ResourceIds.rvAutomation)).scrollToPosition(0);
                                                        return;
                                                    }
                                                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                                    throw null;
                                                }
                                            }
                                        });
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("bottomSheetView");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("bottomSheetAdapter");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("bottomSheetView");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("bottomSheetDialog");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("bottomSheetAdapter");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("bottomSheetView");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("bottomSheetView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ListViewModel listViewModel = getListViewModel();
        // The current list is emptied in place, without posting a new value, before the loaders
        // start again; a null value is left as it is.
        if (listViewModel.liveData.getValue() != null) {
            ArrayList arrayList = (ArrayList) listViewModel.liveData.getValue();
            Intrinsics.checkNotNull(arrayList);
            arrayList.clear();
        }
        // One loader runs for the automation list, then one for each device from DeviceModel; with
        // no devices only the first one runs.
        AutomationsCoroutineKt.launchAutomations(this);
        Iterator<Device> it = ((DeviceModel) deviceViewModel.getValue()).getDevices().iterator();
        while (it.hasNext()) {
            DeviceAutomationsCoroutineKt.launchDeviceAutomations(it.next(), this);
        }
    }

    /**
     * Splits the minutes into hours and minutes and zero-pads each part below 10, so 75 gives 1
     * and 15, which is "01:15". Hours are not wrapped at 24, so 1500 gives "25:00", and hours of
     * three or more digits are printed in full.
     */
    public static final String formatTime(AutomationsActivity activity, int totalMinutes) {
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        StringBuilder stringBuilder = new StringBuilder();
        if (hours < 10) {
            stringBuilder.append("0");
            stringBuilder.append(hours);
        } else {
            stringBuilder.append(Integer.valueOf(hours));
        }
        stringBuilder.append(":");
        if (minutes < 10) {
            stringBuilder.append("0");
            stringBuilder.append(minutes);
        } else {
            stringBuilder.append(Integer.valueOf(minutes));
        }
        return stringBuilder.toString();
    }

    // Returns the 1-based positions, counted from the lowest bit, of the bits set in the mask.
    public static final List getBitPositions(AutomationsActivity activity, int i) {
        int pow;
        ArrayList arrayList = new ArrayList();
        long j = 0;
        long j2 = 0;
        int i2 = 1;
        // Writes the mask's binary digits as a decimal number: 5 gives 1, then 0 times 10, then 1
        // times 100, so 101. A mask of 0 skips the loop and leaves 0.
        while (i != 0) {
            pow = i % 2;
            i /= 2;
            j = (long) (pow * i2);
            j2 += j;
            i2 *= 10;
        }
        // Scans the digit text from the left, so positions come out highest first: "101" has
        // length 3, giving 3 and then 1. The text "0" contains no 1, so the result is an empty
        // list.
        String valueOf = String.valueOf(j2);
        int length = valueOf.length();
        for (int index = 0; index < length; index++) {
            if (Intrinsics.areEqual(String.valueOf(valueOf.charAt(index)), "1")) {
                arrayList.add(Integer.valueOf(valueOf.length() - index));
            }
        }
        return arrayList;
    }

    /**
     * Puts the room name after the channel name with a space between. Any exception, such as
     * checkNotNull on a null room id or on a room not found, leaves the room part empty. So a
     * channel "Lamp" with no room gives "Lamp " with a trailing space.
     */
    public static final String getChannelDisplayName(AutomationsActivity activity, Channel channel) {
        String name;
        try {
            RoomModel roomViewModel = (RoomModel) activity.roomViewModel.getValue();
            Integer roomId = channel.getRoomId();
            Intrinsics.checkNotNull(roomId);
            Room room = roomViewModel.getRoom(roomId);
            Intrinsics.checkNotNull(room);
            name = room.getName();
        } catch (Exception unused) {
            name = "";
        }
        return channel.getName() + " " + name;
    }

    /** The names the device loader (deviceAutomationsCoroutine) calls these helpers by. */
    public final String formatTime(int minutes) {
        return formatTime(this, minutes);
    }

    public final List<Integer> channelsOf(int mask) {
        return getBitPositions(this, mask);
    }

    public final String channelLabel(Channel channel) {
        return getChannelDisplayName(this, channel);
    }

    public final ChannelModel channelModel() {
        return getChannelViewModel(this);
    }

    public final ListViewModel viewModel() {
        return getListViewModel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_task; its addTask item opens the bottom sheet in onOptionsItemSelected.
        new MenuInflater(this).inflate(R.menu.menu_task, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Dialog dialog;
        Intrinsics.checkNotNull(item);
        // Up navigation closes the activity, and addTask shows the sheet built in onCreate. Every
        // item, handled or not, is still passed to the superclass, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.addTask) {
            dialog = bottomSheetDialog;
            if (dialog != null) {
                dialog.show();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("bottomSheetDialog");
                throw null;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On a miss this calls findViewById and caches the result, even a null one. A cached null
     * reads as a miss, so that id is looked up again on each call.
     */
    public View getCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(Integer.valueOf(i));

        if (view == null) {
            View findViewById = findViewById(i);
            viewCache.put(i, findViewById);
            return findViewById;
        }

        return view;
    }

    /**
     * Each supplier pair stores its index, but both suppliers act the same for 0 to 3. So each
     * model comes from this activity's ViewModelStore through its default factory, and is created
     * only on its first getValue.
     */
    public AutomationsActivity() {
        deviceViewModel = new ViewModelLazy<>(
                Reflection.getOrCreateKotlinClass(DeviceModel.class),
                new ViewModelStoreSupplier(0, this),
                new ViewModelFactorySupplier(0, this));
        channelViewModel = new ViewModelLazy<>(
                Reflection.getOrCreateKotlinClass(ChannelModel.class),
                new ViewModelStoreSupplier(1, this),
                new ViewModelFactorySupplier(1, this));
        listViewModel = new ViewModelLazy<>(
                Reflection.getOrCreateKotlinClass(ListViewModel.class),
                new ViewModelStoreSupplier(2, this),
                new ViewModelFactorySupplier(2, this));
        roomViewModel = new ViewModelLazy<>(
                Reflection.getOrCreateKotlinClass(RoomModel.class),
                new ViewModelStoreSupplier(3, this),
                new ViewModelFactorySupplier(3, this));
    }
}

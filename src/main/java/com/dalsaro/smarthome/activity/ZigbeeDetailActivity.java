/*
 * An edit screen for one ZigbeeChannel, which arrives as JSON in the intent extra "data" and goes
 * back as JSON under the same key. onCreate fills the name field and two switches from the
 * channel. It also builds a location spinner from the RoomModel rooms, with a leading "unknown"
 * row, and a device-type spinner whose options depend on the entity id prefix. saveDevice reads
 * those views back, refuses an empty name, writes the values into the channel, returns it as the
 * result and finishes. Both the back key and the toolbar home button route through saveDevice. All
 * view lookups go through getCachedView.
 */
package com.dalsaro.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.data.entity.Room;
import com.dalsaro.smarthome.model.ZigbeeChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.EditTextHelper;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;
import com.google.gson.Gson;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import unnamed.Messages;
import unnamed.ResourceIds;
import unnamed.RoomModel;
import unnamed.StringArrayAdapter;
import androidx.lifecycle.ViewModelLazy;

/**
 * Màn hình chỉnh sửa thiết bị
 */
public final class ZigbeeDetailActivity extends AppCompatActivity {
    //Đối tượng ZigbeeChannel hiện tại
    public ZigbeeChannel zigbeeChannel;
    //Danh sách vị trí
    public List<Room> rooms;
    //ViewModel quản lý vị trí
    public final Lazy viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(RoomModel.class), new ViewModelStoreProvider(this), new DefaultFactoryProvider(this));

    /**
     * Created on first use by getCachedView and maps a view id to the view found for it; it stays
     * null until the first lookup.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        // The launching intent must carry the channel as JSON under "data", because every later
        // step in this method reads zigbeeChannel.
        zigbeeChannel = new Gson().fromJson(getIntent().getStringExtra("data"), ZigbeeChannel.class);
        setSupportActionBar((Toolbar) getCachedView(ResourceIds.toolBar));
        // Hiển thị 1 nút back trên thanh tiêu đề
        ActionBar supportActionBar = getSupportActionBar();
        // Throws if no action bar is set, so the toolbar set just above must exist in the layout.
        Intrinsics.checkNotNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        //Cập nhật tên của thiết bị
        ((TextInputEditText) getCachedView(ResourceIds.edtDeviceName)).setText(zigbeeChannel.getFriendlyName());
        Switch swAdd = (Switch) getCachedView(ResourceIds.swAdd);
        Intrinsics.checkNotNullExpressionValue(swAdd, "swAdd");
        //Cài trạng thái cho trường này
        swAdd.setChecked(zigbeeChannel.getAddToApp());
        ((Switch) getCachedView(ResourceIds.swShow)).setChecked(zigbeeChannel.getShow());

        //Adapter hiển thị spinner vị trí
        List<String> listLocation = new ArrayList<>();
        // The adapter keeps a reference to listLocation, so the rows added below show up once
        // notifyDataSetChanged is called.
        ArrayAdapter<String> locationAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, listLocation);
        AppCompatSpinner spnLocation = (AppCompatSpinner) getCachedView(ResourceIds.spnLocation);
        Intrinsics.checkNotNullExpressionValue(spnLocation, "spnLocation");
        spnLocation.setAdapter(locationAdapter);
        //Lấy danh sách vị trí từ ViewModel
        rooms = ((RoomModel) viewModel.getValue()).getRooms();
        //Thêm 1 dòng dầu tiên cho phần vị trí
        listLocation.add(getString(R.string.location_unknown));
        //Thêm tên các vị trí vào danh sách
        List<String> roomNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rooms, 10));
        for (Room room : rooms) {
            roomNames.add(room.getName());
        }
        listLocation.addAll(roomNames);
        //Cập nhật lại spinner
        locationAdapter.notifyDataSetChanged();
        // A null room name selects row 0, the same row that saveDevice turns back into null, so
        // "no room" survives a save unchanged.
        if (zigbeeChannel.getRoomName() == null) {
            //Nếu đối tượng chưa có vị trí, chuyển về mục đầu tiên
            ((AppCompatSpinner) getCachedView(ResourceIds.spnLocation)).setSelection(0);
        } else {
            // A room name missing from the current rooms is appended so it can still be selected.
            // For example, with rooms Kitchen and Bedroom, the list is [unknown, Kitchen,
            // Bedroom], and a stored "Garage" becomes row 3.
            if (!listLocation.contains(zigbeeChannel.getRoomName())) listLocation.add(zigbeeChannel.getRoomName());
            //Spinner chọn vị trí
            Spinner spinner = (AppCompatSpinner) getCachedView(ResourceIds.spnLocation);
            //Lấy vị trí hiện tại
            String roomName = zigbeeChannel.getRoomName();
            Intrinsics.checkNotNull(roomName);
            // indexOf cannot be -1 here because the name was just ensured to be in the list.
            spinner.setSelection(listLocation.indexOf(roomName));
        }

        String[] deviceType;
        // The entity id prefix picks the option array, matched case-sensitively because ignoreCase
        // is false. For example, "light.desk" gets the light array, "switch.fan" gets the device
        // array, and any prefix not listed gets the sensor array.
        if (StringsKt.startsWith(zigbeeChannel.getEntityId(), "light", false)) {
            deviceType = getResources().getStringArray(R.array.light);
            Intrinsics.checkNotNullExpressionValue(deviceType, "resources.getStringArray(R.array.light)");
        } else if (StringsKt.startsWith(zigbeeChannel.getEntityId(), "media_player", false)) {
            deviceType = getResources().getStringArray(R.array.tv);
            Intrinsics.checkNotNullExpressionValue(deviceType, "resources.getStringArray(R.array.tv)");
        } else if (StringsKt.startsWith(zigbeeChannel.getEntityId(), "climate", false)) {
            deviceType = getResources().getStringArray(R.array.climate);
            Intrinsics.checkNotNullExpressionValue(deviceType, "resources.getStringArray(R.array.climate)");
        } else if (StringsKt.startsWith(zigbeeChannel.getEntityId(), "vacuum", false)) {
            deviceType = getResources().getStringArray(R.array.vacuum);
            Intrinsics.checkNotNullExpressionValue(deviceType, "resources.getStringArray(R.array.vacuum)");
        } else if (StringsKt.startsWith(zigbeeChannel.getEntityId(), "switch", false)) {
            deviceType = getResources().getStringArray(R.array.device);
            Intrinsics.checkNotNullExpressionValue(deviceType, "resources.getStringArray(R.array.device)");
        } else {
            deviceType = getResources().getStringArray(R.array.sensor);
            Intrinsics.checkNotNullExpressionValue(deviceType, "resources.getStringArray(R.array.sensor)");
        }
        StringArrayAdapter deviceTypeAdapter = new StringArrayAdapter(this, deviceType);
        AppCompatSpinner spnDeviceType = (AppCompatSpinner) getCachedView(ResourceIds.spnDeviceType);
        Intrinsics.checkNotNullExpressionValue(spnDeviceType, "spnDeviceType");
        spnDeviceType.setAdapter(deviceTypeAdapter);
        Spinner spinner2 = (AppCompatSpinner) getCachedView(ResourceIds.spnDeviceType);
        // Copies the adapter's items into a list only to find the position of the stored device
        // type.
        String[] elements = deviceTypeAdapter.items;
        Intrinsics.checkNotNullParameter(elements, "$this$toList");
        List<?> deviceTypes;
        switch (elements.length) {
            case 0:
                deviceTypes = EmptyList.INSTANCE;
                break;
            case 1:
                deviceTypes = CollectionsKt.listOf(elements[0]);
                break;
            default:
                Intrinsics.checkNotNullParameter(elements, "$this$toMutableList");
                Intrinsics.checkNotNullParameter(elements, "$this$asCollection");
                deviceTypes = new ArrayList(Arrays.asList(elements));
                break;
        }
        // indexOf gives -1 when the stored device type is not among the options for this entity
        // prefix.
        spinner2.setSelection(((List<String>) deviceTypes).indexOf(zigbeeChannel.getDeviceType()));
    }

    /**
     * Nothing is written to zigbeeChannel until the name check passes, so a rejected save leaves
     * the channel as it was loaded.
     */
    public final void saveDevice() {
        //Lấy tên thiết bị trong Editext
        String name;
        TextInputEditText edtName = (TextInputEditText) getCachedView(ResourceIds.edtDeviceName);
        name = EditTextHelper.textOf(edtName, "edtDeviceName");
        // An empty name shows a non-cancelable dialog and returns without finishing, so the user
        // stays on the screen.
        if (name.length() == 0) {
            //nếu người dùng không nhập tên thì thông báo lỗi
            Messages listener = Messages.INSTANCE;
            CharSequence message = "Vui lòng nhập tên thiết bị";
            Intrinsics.checkNotNullParameter(message, "message");
            Intrinsics.checkNotNullParameter(this, "activity");
            Intrinsics.checkNotNullParameter(listener, "f");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            CharSequence title = message;
            builder.setMessage(title);
            builder.setCancelable(false);
            DismissClickListener dismissListener = new DismissClickListener(listener);
            builder.setPositiveButton("OK", dismissListener);
            builder.create();
            // The dialog is shown only while the activity is not finishing.
            if (!isFinishing()) {
                builder.show();
            }
        } else {
            //Updata fiendly name thành tên mới
            zigbeeChannel.setFriendlyName(name);

            //Cập nhật vị trí của ZigbeeChannel nếu có
            zigbeeChannel.setRoomName(((AppCompatSpinner) getCachedView(ResourceIds.spnLocation)).getSelectedItemPosition() > 0 ? ((AppCompatSpinner) getCachedView(ResourceIds.spnLocation)).getSelectedItem().toString() : null);

            //Cập nhật loại thiết bị
            zigbeeChannel.setDeviceType(((AppCompatSpinner) getCachedView(ResourceIds.spnDeviceType)).getSelectedItem().toString());

            // The switch states are copied as-is, with no dependency between "add" and "show".
            zigbeeChannel.setAddToApp(((Switch) getCachedView(ResourceIds.swAdd)).isChecked());

            zigbeeChannel.setShow(((Switch) getCachedView(ResourceIds.swShow)).isChecked());
            //Tạo intent để chuyển kết quả
            Intent data = new Intent();
            Gson serializer = new Gson();
            // The result uses the same "data" key and JSON form as the input, so the caller can
            // decode it the way this screen decoded its extra.
            data.putExtra("data", serializer.toJson(zigbeeChannel));
            // -1 is the value of Activity.RESULT_OK.
            setResult(-1, data);
            //Kết thúc activity
            finish();
        }
    }

    /**
     * The back key runs saveDevice instead of the default handling, so an empty name keeps the
     * screen open with its dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveDevice();
            return true;
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNull(item);
        // Home saves the device like back does, but the call then still falls through to super for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            saveDevice();
        }
        return super.onOptionsItemSelected(item);
    }

    //Tìm view theo id và lưu lại để dùng lần sau
    public View getCachedView(int i) {
        // A lazy map lets every method call this helper freely without repeated findViewById
        // calls.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(i);
        // A null from the map covers both a first lookup and an earlier lookup that found nothing,
        // so a missing id is searched again on each call.
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }
}

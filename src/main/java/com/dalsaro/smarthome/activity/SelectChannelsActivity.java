/*
 * Builds a picker of channel devices and scripts, grouped by room, with checks preset from ids the
 * caller passes in. When the up button is pressed, it returns the checked entries as JSON.
 * onCreate reads all device scripts once from the view model's repository and filters them by
 * type. It fills in missing room names, groups by room in arrival order, turns each device into a
 * ChannelSelect, wraps each group in a ScriptDevice and sorts the groups. The adapter shares
 * scriptDevices, so onOptionsItemSelected reads checked flags from the same ChannelSelect objects.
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
import com.dalsaro.smarthome.model.DeviceType;
import com.dalsaro.smarthome.model.ScriptDevice;
import com.dalsaro.smarthome.vo.ChannelSelect;
import com.dalsaro.smarthome.vo.DeviceScript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import unnamed.ChannelViewModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import com.google.gson.Gson;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import androidx.lifecycle.ViewModelLazy;
import unnamed.ScriptDeviceAdapter;
import unnamed.ScriptDeviceComparator;
import unnamed.ResourceIds;

public final class SelectChannelsActivity extends AppCompatActivity {
   /**
    * Shared with the adapter by reference; filled once in onCreate and read again when the screen
    * returns its result.
    */
   public ArrayList<ScriptDevice> scriptDevices = new ArrayList();
   public ScriptDeviceAdapter adapter;
   public final Lazy viewModel;
   public HashMap viewCache;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_select_channels);
      this.setSupportActionBar((Toolbar)this.findCachedView(ResourceIds.toolBar));
      ActionBar actionBar = this.getSupportActionBar();
      Intrinsics.checkNotNull(actionBar);
      actionBar.setDisplayHomeAsUpEnabled(true);
      RecyclerView recyclerView = (RecyclerView)this.findCachedView(ResourceIds.rvScriptDevice);
      Intrinsics.checkNotNullExpressionValue(recyclerView, "rvScriptDevice");
      recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
      // Null when the caller sent no such extra; then nothing starts checked.
      int[] list = this.getIntent().getIntArrayExtra("selectedChannelId");
      ArrayList<ScriptDevice> devices = this.scriptDevices;
      // Created while the list is still empty. The list is filled before setAdapter, so no notify
      // call is needed.
      this.adapter = new ScriptDeviceAdapter(devices);
      // Read once as a plain result rather than observed, so later data changes do not rebuild
      // this screen.
      Iterable allDevices = ((ChannelViewModel)this.viewModel.getValue()).repository.findAllChannelsDeviceScript();
      ArrayList listFiltered = new ArrayList();

      // Keep only channel devices and scripts
      for (Object element : allDevices) {
         DeviceScript it = (DeviceScript)element;
         boolean matches;
         // Kept only when the type is in DeviceType's channel list or equals "Script"; every other
         // type is dropped.
         if (!ArraysKt.contains(DeviceType.Companion.getLIST_CHANNEL(), it.getType()) && !Intrinsics.areEqual(it.getType(), "Script")) {
            matches = false;
         } else {
            matches = true;
         }

         if (matches) {
            listFiltered.add(element);
         }
      }

      for (DeviceScript scriptDeviceEntity : (ArrayList<DeviceScript>)listFiltered) {
         // Devices with no room name get a fixed fallback name on the DeviceScript itself, so they
         // group together under a named key.
         if (scriptDeviceEntity.getRoomName() == null) {
            scriptDeviceEntity.setRoomName("Kh\u00e1c");
         }
      }

      // Group the devices by room name, keeping the order they came in
      LinkedHashMap listRooms = new LinkedHashMap();
      // For example, devices A (Kitchen), B (Hall) and C (Kitchen) give Kitchen [A, C] then Hall
      // [B]; LinkedHashMap keeps first-seen room order.
      for (Object element : listFiltered) {
         String roomName = ((DeviceScript)element).getRoomName();
         Object roomDevices = listRooms.get(roomName);
         if (roomDevices == null) {
            roomDevices = new ArrayList();
            listRooms.put(roomName, roomDevices);
         }

         ((List)roomDevices).add(element);
      }

      // Every key maps to a list created in the loop above, so the null check does not skip any
      // room.
      for (String it : (Set<String>)listRooms.keySet()) {
         List roomDevices = (List)listRooms.get(it);
         if (roomDevices != null) {
            // The capacity hint is the group size, because roomDevices is a collection.
            ArrayList<ChannelSelect> channels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(roomDevices, 10));

            for (DeviceScript device : (Iterable<DeviceScript>)roomDevices) {
               // A channel starts checked when its id was passed in as selected
               boolean channelSelect = false;
               if (list != null) {
                  int deviceId = device.getId();
                  int index = 0;

                  // Linear search that leaves index at -1 when the id is absent. For example, with
                  // list {4, 9}, id 9 stops at index 1 and starts checked, while id 5 runs past
                  // the end and stays unchecked.
                  while(true) {
                     if (index >= list.length) {
                        index = -1;
                        break;
                     }

                     if (deviceId == list[index]) {
                        break;
                     }

                     ++index;
                  }

                  if (index >= 0) {
                     channelSelect = true;
                  }
               }

               // Only id, name, room id and type come from the device; the other fields get fixed
               // starting values, and the last argument carries the preselected state.
               ChannelSelect selected = new ChannelSelect(device.getId(), device.getName(), device.getRoomId(), device.getType(), "", (Integer)null, "off", false, (String)null, channelSelect);
               channels.add(selected);
            }

            // Each group is labelled with its room-name key.
            ScriptDevice scriptDevice = new ScriptDevice(it, channels);
            this.scriptDevices.add(scriptDevice);
         }
      }

      List sortedDevices = this.scriptDevices;
      // Groups are sorted in place with ScriptDeviceComparator; 0 or 1 groups are left as they
      // are.
      if (sortedDevices.size() > 1) {
         CollectionsKt.sortWith(sortedDevices, new ScriptDeviceComparator<>());
      }

      recyclerView = (RecyclerView)this.findCachedView(ResourceIds.rvScriptDevice);
      Intrinsics.checkNotNullExpressionValue(recyclerView, "rvScriptDevice");
      ScriptDeviceAdapter currentAdapter = this.adapter;
      if (currentAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("scriptDeviceAdapter");
         throw null;
      } else {
         // Attached only after scriptDevices is complete, so the first layout already shows every
         // group.
         recyclerView.setAdapter(currentAdapter);
         recyclerView = (RecyclerView)this.findCachedView(ResourceIds.rvScriptDevice);
         Intrinsics.checkNotNullExpressionValue(recyclerView, "rvScriptDevice");
         recyclerView.setNestedScrollingEnabled(false);
      }
   }

   public SelectChannelsActivity() {
      SelectChannelsActivity$DefaultViewModelFactoryProvider factoryProvider = new SelectChannelsActivity$DefaultViewModelFactoryProvider(this);
      this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(ChannelViewModel.class), new SelectChannelsActivity$ViewModelStoreProvider(this), factoryProvider);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      Intrinsics.checkNotNull(item);
      // Only the up button sends back a result, and it always reports success, even when nothing
      // is checked.
      if (item.getItemId() == android.R.id.home) {
         // Return the checked channels as JSON to the caller
         Intent resultIntent = new Intent();
         ArrayList channelSelectList = new ArrayList();

         for (ScriptDevice device : this.scriptDevices) {
            Iterable channels = device.getChannel();
            ArrayList checkedChannels = new ArrayList();

            // Keeps the entries whose checked flag is set, in their list order.
            for (Object element : channels) {
               ChannelSelect it = (ChannelSelect)element;
               if (it.getChecked()) {
                  checkedChannels.add(element);
               }
            }

            for (ChannelSelect selected : (ArrayList<ChannelSelect>)checkedChannels) {
               // Name, room id, type, chanelId and status come from the selection, and the
               // remaining fields get fixed values. The id is set next from the selection, which
               // carries the original DeviceScript id.
               Channel ce = new Channel(selected.getName(), selected.getRoomId(), selected.getType(), selected.getChanelId(), 0, selected.getStatus(), false, (String)null, (Integer)null, (Integer)null);
               ce.setId(selected.getId());
               channelSelectList.add(ce);
            }
         }

         Gson gsonSerializer = new Gson();
         // Gson turns the list into a JSON array under "result"; with nothing checked the string
         // is "[]".
         resultIntent.putExtra("result", gsonSerializer.toJson(channelSelectList));
         // -1 is Activity.RESULT_OK.
         this.setResult(-1, resultIntent);
         this.finish();
      }

      return super.onOptionsItemSelected(item);
   }

   /**
    * Looks each id up once and reuses the view after that. A stored null reads as a miss, so a
    * failed lookup is retried on the next call.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         View found = this.findViewById(id);
         view = found;
         this.viewCache.put(id, found);
      }

      return view;
   }
}

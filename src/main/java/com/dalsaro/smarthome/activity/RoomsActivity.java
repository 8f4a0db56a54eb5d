/*
 * Shows the rooms in a vertical RecyclerView and keeps that list in step with the room view
 * model's LiveData. The constructor builds a lazy view model from the two provider objects.
 * onCreate sets up the toolbar, layout manager, adapter and click listener, then observes
 * liveData. Each emission rebuilds the shared rooms list in place and refreshes the adapter. The
 * up button closes the screen, and the add menu item opens AddRoomActivity.
 */
package com.dalsaro.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.smarthome.R;
import com.dalsaro.smarthome.data.entity.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import androidx.lifecycle.ViewModelLazy;
import unnamed.RoomAdapter;
import unnamed.RoomClickListener;
import unnamed.RoomModel;
import unnamed.ResourceIds;

public final class RoomsActivity extends AppCompatActivity {
   /**
    * RoomAdapter is given this exact instance, so the observer must mutate it rather than assign a
    * new list, or the adapter would keep showing the old one.
    */
   public ArrayList<Room> rooms = new ArrayList();
   public RoomAdapter adapter;
   /**
    * Resolved on the first getValue() in onCreate, from the activity's ViewModelStore.
    */
   public final Lazy viewModel;
   /**
    * Maps view ids to views; created on first use by findCachedView.
    */
   public HashMap viewCache;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_rooms);
      // Has to run before getSupportActionBar, or the next call returns null and checkNotNull
      // throws.
      this.setSupportActionBar((Toolbar)this.findCachedView(ResourceIds.toolBar));
      ActionBar actionBar = this.getSupportActionBar();
      Intrinsics.checkNotNull(actionBar);
      actionBar.setDisplayHomeAsUpEnabled(true);
      RecyclerView recyclerView = (RecyclerView)this.findCachedView(ResourceIds.rvRoom);
      Intrinsics.checkNotNullExpressionValue(recyclerView, "rvRoom");
      // Orientation 1 is RecyclerView's vertical orientation, not reversed.
      recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
      // Created before it is attached and before the observer can call notifyDataSetChanged on it.
      this.adapter = new RoomAdapter(this.rooms);
      recyclerView = (RecyclerView)this.findCachedView(ResourceIds.rvRoom);
      Intrinsics.checkNotNullExpressionValue(recyclerView, "rvRoom");
      RoomAdapter currentAdapter = this.adapter;
      // Throws like an unset lateinit property, but adapter was assigned just above, so normal
      // flow takes the else branch.
      if (currentAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
         throw null;
      } else {
         recyclerView.setAdapter(currentAdapter);
         currentAdapter = this.adapter;
         if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
         } else {
            currentAdapter.listener = new RoomClickListener(this);
            ((RoomModel)this.viewModel.getValue()).liveData.observe(this, new Observer() {
               @Override
               public void onChanged(Object value) {
                  // Each emission replaces the whole contents. For example, an emission of 3 rooms
                  // leaves 4 entries, with the home entry at index 0.
                  List list = (List)value;
                  RoomsActivity.this.rooms.clear();
                  // The first entry stands for the whole home
                  String home = RoomsActivity.this.getString(R.string.home);
                  Intrinsics.checkNotNullExpressionValue(home, "getString(R.string.home)");
                  // Added right after clear, so it stays at index 0 on every refresh; its second
                  // field is empty.
                  RoomsActivity.this.rooms.add(new Room(home, ""));
                  // A null emission throws here, after the clear and the home entry were already
                  // applied.
                  Intrinsics.checkNotNull(list);
                  RoomsActivity.this.rooms.addAll(list);
                  RecyclerView.Adapter roomAdapter = RoomsActivity.this.adapter;
                  if (roomAdapter == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("adapter");
                     throw null;
                  }
                  // Full refresh, because the list was rebuilt in place and no changed ranges are
                  // tracked.
                  roomAdapter.notifyDataSetChanged();
               }
            });
         }
      }
   }

   public RoomsActivity() {
      RoomsViewModelFactoryProvider factoryProvider = new RoomsViewModelFactoryProvider(this);
      // ViewModelLazy takes the model class, then the store supplier, then the factory supplier;
      // neither supplier runs until the first getValue().
      this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(RoomModel.class), new RoomsViewModelStoreProvider(this), factoryProvider);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = new MenuInflater(this);
      inflater.inflate(R.menu.add_item_menu, menu);
      // Returns the superclass result after the add menu is inflated into the given menu.
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      Intrinsics.checkNotNull(item);
      // btnAdd starts AddRoomActivity without asking for a result, so this list changes only
      // through liveData.
      switch(item.getItemId()) {
      case android.R.id.home:
         this.finish();
         break;
      case R.id.btnAdd:
         Intent intent = new Intent(this, AddRoomActivity.class);
         this.startActivity(intent);
      }

      // Both handled cases still reach super, and its result is returned.
      return super.onOptionsItemSelected(item);
   }

   /**
    * Looks each id up once and reuses the view after that. A null result is stored too, but it
    * reads as a miss, so the next call searches again. For example, rvRoom is found on the first
    * call and returned from the map on the second.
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

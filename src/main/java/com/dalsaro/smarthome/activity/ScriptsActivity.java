/*
 * Lists scenes in a vertical RecyclerView, sorted on each update from the scene view model's
 * LiveData. The constructor wires a lazy view model to the activity's store and default factory.
 * onCreate attaches the adapter and click listener, then observes liveData. Each emission refills
 * the shared scenes list in place, sorts it and refreshes the adapter. The up button closes the
 * screen, and the add item opens AddScriptActivity.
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
import com.dalsaro.smarthome.data.entity.Scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import androidx.lifecycle.ViewModelLazy;
import unnamed.SceneClickListener;
import unnamed.SceneComparator;
import unnamed.SceneModel;
import unnamed.ScenesAdapter;
import unnamed.ResourceIds;

public final class ScriptsActivity extends AppCompatActivity {
   /**
    * Final because ScenesAdapter holds this instance; the observer changes its contents, never the
    * reference.
    */
   public final ArrayList<Scene> scenes = new ArrayList();
   public ScenesAdapter adapter;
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
      this.setContentView(R.layout.activity_scripts);
      // Must come before getSupportActionBar, which checkNotNull would otherwise fail on.
      this.setSupportActionBar((Toolbar)this.findCachedView(ResourceIds.toolBar));
      ActionBar actionBar = this.getSupportActionBar();
      Intrinsics.checkNotNull(actionBar);
      actionBar.setDisplayHomeAsUpEnabled(true);
      RecyclerView recyclerView = (RecyclerView)this.findCachedView(ResourceIds.rvDevicesScripts);
      Intrinsics.checkNotNullExpressionValue(recyclerView, "rvDevicesScripts");
      // Orientation 1 is vertical, not reversed.
      recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
      // Built before the observer is registered, because the observer calls notifyDataSetChanged
      // on it.
      this.adapter = new ScenesAdapter(this.scenes);
      recyclerView = (RecyclerView)this.findCachedView(ResourceIds.rvDevicesScripts);
      Intrinsics.checkNotNullExpressionValue(recyclerView, "rvDevicesScripts");
      ScenesAdapter currentAdapter = this.adapter;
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
            currentAdapter.listener = new SceneClickListener(this);
            ((SceneModel)this.viewModel.getValue()).liveData.observe(this, new Observer() {
               @Override
               public void onChanged(Object value) {
                  // Unlike the rooms screen, no leading entry is added: the list holds exactly the
                  // emitted scenes.
                  List list = (List)value;
                  ScriptsActivity.this.scenes.clear();
                  // A null emission throws here, after the list was already cleared.
                  Intrinsics.checkNotNull(list);
                  ScriptsActivity.this.scenes.addAll(list);
                  List sceneList = ScriptsActivity.this.scenes;
                  // Lists of 0 or 1 items are left as they are. sortWith sorts in place with
                  // SceneComparator, so the adapter sees the new order without a new list.
                  if (sceneList.size() > 1) {
                     CollectionsKt.sortWith(sceneList, new SceneComparator<>());
                  }
                  RecyclerView.Adapter sceneAdapter = ScriptsActivity.this.adapter;
                  if (sceneAdapter == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("adapter");
                     throw null;
                  }
                  // Full refresh, since both contents and order may have changed.
                  sceneAdapter.notifyDataSetChanged();
               }
            });
         }
      }
   }

   public ScriptsActivity() {
      ScriptsActivity$DefaultViewModelFactoryProvider factoryProvider = new ScriptsActivity$DefaultViewModelFactoryProvider(this);
      // ViewModelLazy takes the model class, then the store supplier, then the factory supplier;
      // neither supplier runs until the first getValue().
      this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(SceneModel.class), new ScriptsActivity$ViewModelStoreProvider(this), factoryProvider);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflate = new MenuInflater(this);
      inflate.inflate(R.menu.add_item_menu, menu);
      // Returns the superclass result after the add menu is inflated into the given menu.
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      Intrinsics.checkNotNull(item);
      // android.R.id.home is the up button enabled in onCreate. btnAdd starts AddScriptActivity
      // without a result, so new scenes arrive only through liveData.
      switch(item.getItemId()) {
      case android.R.id.home:
         this.finish();
         break;
      case R.id.btnAdd:
         Intent intent = new Intent(this, AddScriptActivity.class);
         this.startActivity(intent);
      }

      // Both handled cases still reach super, and its result is returned.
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

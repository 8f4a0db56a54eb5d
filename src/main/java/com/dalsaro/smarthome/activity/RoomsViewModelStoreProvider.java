/*
 * Wraps the activity's ViewModelStore as a no-argument function. The lazy view model in
 * RoomsActivity then gets its store only on first access.
 */
package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import androidx.lifecycle.ViewModelStore;

// Supplies the activity's view model store to the lazy view model
public final class RoomsViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
   public final ComponentActivity activity;

   @Override
   public ViewModelStore invoke() {
      ViewModelStore store = this.activity.getViewModelStore();
      // Throws instead of handing a null store to the lazy.
      Intrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
      return store;
   }

   public RoomsViewModelStoreProvider(ComponentActivity activity) {
      // Arity 0 matches Function0.
      super(0);
      this.activity = activity;
   }
}

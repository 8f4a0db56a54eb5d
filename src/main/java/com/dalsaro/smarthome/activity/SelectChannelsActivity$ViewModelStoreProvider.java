package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.Checks;
import unnamed.LambdaBase;
import unnamed.ValueProvider;
import unnamed.ViewModelStorage;

// Supplies the activity's view model store to the lazy view model
public final class SelectChannelsActivity$ViewModelStoreProvider extends LambdaBase implements ValueProvider<ViewModelStorage> {
   public final ComponentActivity activity;

   @Override
   public Object invoke() {
      ViewModelStorage store = this.activity.getViewModelStore();
      Checks.checkExpressionValueIsNotNull(store, "viewModelStore");
      return store;
   }

   public SelectChannelsActivity$ViewModelStoreProvider(ComponentActivity activity) {
      super(0);
      this.activity = activity;
   }
}

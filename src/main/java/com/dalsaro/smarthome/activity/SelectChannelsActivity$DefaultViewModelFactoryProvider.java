package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.Checks;
import unnamed.LambdaBase;
import unnamed.ValueProvider;
import unnamed.ViewModelFactory;

// Supplies the activity's default view model factory to the lazy view model
public final class SelectChannelsActivity$DefaultViewModelFactoryProvider extends LambdaBase implements ValueProvider<ViewModelFactory> {
   public final ComponentActivity activity;

   @Override
   public Object invoke() {
      ViewModelFactory factory = this.activity.getDefaultViewModelProviderFactory();
      Checks.checkExpressionValueIsNotNull(factory, "defaultViewModelProviderFactory");
      return factory;
   }

   public SelectChannelsActivity$DefaultViewModelFactoryProvider(ComponentActivity activity) {
      super(0);
      this.activity = activity;
   }
}

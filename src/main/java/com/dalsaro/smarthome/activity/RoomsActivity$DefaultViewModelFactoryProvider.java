package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.Checks;
import unnamed.LambdaBase;
import unnamed.ValueProvider;
import unnamed.ViewModelFactory;

// Supplies the activity's default view model factory to the lazy view model
public final class RoomsActivity$DefaultViewModelFactoryProvider extends LambdaBase implements ValueProvider<ViewModelFactory> {
   public final ComponentActivity activity;

   /**
    * Reads the activity at call time rather than capturing the factory in the constructor, which
    * runs while the activity itself is still being built.
    */
   @Override
   public Object invoke() {
      ViewModelFactory factory = this.activity.getDefaultViewModelProviderFactory();
      Checks.checkExpressionValueIsNotNull(factory, "defaultViewModelProviderFactory");
      return factory;
   }

   public RoomsActivity$DefaultViewModelFactoryProvider(ComponentActivity activity) {
      super(0);
      this.activity = activity;
   }
}

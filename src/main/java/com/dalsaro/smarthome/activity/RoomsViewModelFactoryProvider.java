/*
 * Wraps the activity's default view model factory as a no-argument Kotlin function.
 * RoomsActivity's ViewModelLazy can then fetch the factory only when the model is first requested.
 */
package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import androidx.lifecycle.ViewModelProvider;

// Supplies the activity's default view model factory to the lazy view model
public final class RoomsViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
   public final ComponentActivity activity;

   @Override
   public ViewModelProvider.Factory invoke() {
      ViewModelProvider.Factory factory = this.activity.getDefaultViewModelProviderFactory();
      // Throws if the activity returns null, so the lazy never receives a null factory.
      Intrinsics.checkExpressionValueIsNotNull(factory, "defaultViewModelProviderFactory");
      return factory;
   }

   public RoomsViewModelFactoryProvider(ComponentActivity activity) {
      // Arity 0 matches Function0.
      super(0);
      this.activity = activity;
   }
}

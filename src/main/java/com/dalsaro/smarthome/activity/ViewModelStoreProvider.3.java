package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.Function0;
import unnamed.KotlinIntrinsics;
import unnamed.Lambda;
import unnamed.ViewModelStore;

/**
 * Supplies this activity's view model store when the lazy view model is first read, binding the
 * model to it.
 */
public final class ViewModelStoreProvider extends Lambda implements Function0<ViewModelStore> {
    public final ComponentActivity activity;

    @Override
    public Object invoke() {
        ViewModelStore store = this.activity.getViewModelStore();
        KotlinIntrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
        return store;
    }

    public ViewModelStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}

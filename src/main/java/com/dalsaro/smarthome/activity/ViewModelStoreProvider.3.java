package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.ViewModelStore;

/**
 * Supplies this activity's view model store when the lazy view model is first read, binding the
 * model to it.
 */
public final class ViewModelStoreProvider extends Lambda implements Function0<ViewModelStore> {
    public final ComponentActivity activity;

    @Override
    public Object invoke() {
        ViewModelStore store = this.activity.getViewModelStore();
        Intrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
        return store;
    }

    public ViewModelStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}

package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.ViewModelStore;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Returns the activity's view model store. A null store fails the check under the name
 * "viewModelStore".
 */
public final class ViewModelStoreProvider extends Lambda implements Function0<ViewModelStore> {
    public final ComponentActivity activity;

    public ViewModelStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public ViewModelStore a() {
        ViewModelStore store = activity.i();
        Intrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
        return store;
    }
}

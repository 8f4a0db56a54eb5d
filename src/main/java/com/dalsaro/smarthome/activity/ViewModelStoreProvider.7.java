package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.ViewModelStore;

/**
 * Supplies the activity's own ViewModelStore, so RoomModel is kept in and reused from that
 * activity's store.
 */
public final class ViewModelStoreProvider extends Lambda implements Function0<ViewModelStore> {
    public final ComponentActivity activity;

    public ViewModelStoreProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public Object invoke() {
        ViewModelStore store = activity.getViewModelStore();
        Intrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
        return store;
    }
}

package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.Function0;
import unnamed.KotlinIntrinsics;
import unnamed.Lambda;
import unnamed.ViewModelStore;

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
        KotlinIntrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
        return store;
    }
}

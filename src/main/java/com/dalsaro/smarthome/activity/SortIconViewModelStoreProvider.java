/*
 * Supplies the activity's ViewModelStore on demand, as the store producer for ViewModelLazy.
 * Indices 0 to 3 all return the same store, so the four view models of SortIconActivity live in
 * one store tied to that activity. Any other index fails at throw null with a
 * NullPointerException.
 */
package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.ViewModelStore;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SortIconViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final int index;
    /**
     * Held as Object and cast to ComponentActivity only inside invoke, so a wrong argument fails
     * on the first call.
     */
    public final Object activity;

    public SortIconViewModelStoreProvider(int i, Object obj) {
        super(0);
        this.index = i;
        this.activity = obj;
    }

    @Override
    public final ViewModelStore invoke() {
        int i = this.index;
        if (i == 0) {
            // Read on each invoke, which ViewModelLazy performs when its view model is first
            // requested.
            ViewModelStore store = ((ComponentActivity) this.activity).getViewModelStore();
            Intrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
            return store;
        } else if (i == 1) {
            ViewModelStore store2 = ((ComponentActivity) this.activity).getViewModelStore();
            Intrinsics.checkExpressionValueIsNotNull(store2, "viewModelStore");
            return store2;
        } else if (i == 2) {
            ViewModelStore store3 = ((ComponentActivity) this.activity).getViewModelStore();
            Intrinsics.checkExpressionValueIsNotNull(store3, "viewModelStore");
            return store3;
        } else if (i == 3) {
            ViewModelStore store4 = ((ComponentActivity) this.activity).getViewModelStore();
            Intrinsics.checkExpressionValueIsNotNull(store4, "viewModelStore");
            return store4;
        } else {
            throw null;
        }
    }
}

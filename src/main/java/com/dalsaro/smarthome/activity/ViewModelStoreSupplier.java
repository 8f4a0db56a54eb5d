/*
 * Supplies a ViewModelLazy with the owner activity's ViewModelStore, the store that holds that
 * activity's view models. Indexes 0 to 3 return the same store, and any other index throws a
 * NullPointerException when invoked. The owner is cast to ComponentActivity on each invoke, not at
 * construction.
 */
package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.ViewModelStore;

public final class ViewModelStoreSupplier extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final Object owner;
    public final int index;

    public ViewModelStoreSupplier(int index, Object owner) {
        super(0);
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final ViewModelStore invoke() {
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3: {
                ViewModelStore viewModelStore = ((ComponentActivity) owner).getViewModelStore();
                Intrinsics.checkNotNullExpressionValue(viewModelStore, "viewModelStore");
                return viewModelStore;
            }
            default:
                throw null;
        }
    }
}

/*
 * Supplies the view model store for ControlFanActivity's lazy view models. Indices 0 to 2 all
 * return the activity's own store, so the device, channel and room models are kept and cleared
 * together with that activity; any other index throws on invoke.
 */
package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import androidx.lifecycle.ViewModelStore;

public final class FanViewStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final int which;
    public final Object activity;

    public FanViewStoreProvider(int i, Object obj) {
        super(0);
        this.which = i;
        this.activity = obj;
    }

    @Override
    public final ViewModelStore invoke() {
        int i = this.which;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    // Each branch throws, naming viewModelStore, if the store is null.
                    ViewModelStore i2 = ((ComponentActivity) this.activity).getViewModelStore();
                    Intrinsics.checkNotNullExpressionValue(i2, "viewModelStore");
                    return i2;
                }
                throw null;
            }
            ViewModelStore i3 = ((ComponentActivity) this.activity).getViewModelStore();
            Intrinsics.checkNotNullExpressionValue(i3, "viewModelStore");
            return i3;
        }
        ViewModelStore i4 = ((ComponentActivity) this.activity).getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(i4, "viewModelStore");
        return i4;
    }
}

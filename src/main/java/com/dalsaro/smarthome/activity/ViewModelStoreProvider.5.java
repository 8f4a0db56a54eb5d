package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelStore;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0<ViewModelStore> {
    public final int box;

    public final Object component;

    @Override
    public final Object a() {
        int kind = box;
        ViewModelStore store;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                } else {
                    store = ((ComponentActivity) component).i();
                    Intrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
                    return store;
                }
            } else {
                store = ((ComponentActivity) component).i();
                Intrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
                return store;
            }
        } else {
            store = ((ComponentActivity) component).i();
            Intrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
            return store;
        }
    }

    public ViewModelStoreProvider(int kind, Object component) {
        super(0);
        this.box = kind;
        this.component = component;
    }
}

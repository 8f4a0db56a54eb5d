package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelStore;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Defers reading the activity's ViewModelStore until the lazy view model is first resolved.
 * Indexes 0 to 2 all return the owner's store; any other index throws NullPointerException.
 */
public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final ComponentActivity activity;
    public final int index;
    public final Object owner;

    @Override
    public final ViewModelStore invoke() {
        switch (this.index) {
            case 0:
            case 1:
            case 2: {
                ViewModelStore viewModelStore = this.activity.getViewModelStore();
                Intrinsics.checkExpressionValueIsNotNull(viewModelStore, "viewModelStore");
                return viewModelStore;
            }
            default:
                throw null;
        }
    }
    public ViewModelStoreProvider(ComponentActivity activity) {
        this(0, activity);
    }

    public ViewModelStoreProvider(int index, Object owner) {
        // Arity 0, matching Function0.
        super(0);
        this.index = index;
        this.owner = owner;
        this.activity = (ComponentActivity) owner;
    }
}

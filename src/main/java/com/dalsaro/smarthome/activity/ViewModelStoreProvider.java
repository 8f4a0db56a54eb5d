package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelStore;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Defers reading the activity's ViewModelStore until the lazy view model is first resolved.
 */
public final class ViewModelStoreProvider extends Lambda implements Function0<ViewModelStore> {
    public final ComponentActivity activity;

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStore = this.activity.getViewModelStore();

        return viewModelStore;
    }
    public ViewModelStoreProvider(ComponentActivity activity) {
        // Arity 0, matching Function0.
        super(0);
        this.activity = activity;
    }
}

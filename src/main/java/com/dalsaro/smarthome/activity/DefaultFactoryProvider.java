package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Defers reading the activity's default ViewModel factory until the lazy view model first needs
 * it.
 */
public final class DefaultFactoryProvider extends Lambda implements  Function0<ViewModelProvider.Factory> {
    public final ComponentActivity activity;
    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory createViewModelFactory = this.activity.getDefaultViewModelProviderFactory();
        return createViewModelFactory;
    }
    public DefaultFactoryProvider(ComponentActivity activity) {
        // Arity 0, matching Function0.
        super(0);
        this.activity = activity;
    }
}

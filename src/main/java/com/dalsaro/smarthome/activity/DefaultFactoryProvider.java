package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.ViewModelFactory;
import unnamed.Function0;
import unnamed.Lambda;

/**
 * Defers reading the activity's default ViewModel factory until the lazy view model first needs
 * it.
 */
public final class DefaultFactoryProvider extends Lambda implements  Function0<ViewModelFactory> {
    public final ComponentActivity activity;
    @Override
    public final ViewModelFactory invoke() {
        ViewModelFactory createViewModelFactory = this.activity.getDefaultViewModelProviderFactory();
        return createViewModelFactory;
    }
    public DefaultFactoryProvider(ComponentActivity activity) {
        // Arity 0, matching Function0.
        super(0);
        this.activity = activity;
    }
}

package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.Function0;
import unnamed.KotlinIntrinsics;
import unnamed.Lambda;
import unnamed.ViewModelFactory;

/**
 * Supplies the activity's default ViewModel factory to the lazy viewModel. It runs only when that
 * value is first read.
 */
public final class DefaultFactoryProvider extends Lambda implements Function0<ViewModelFactory> {
    public final ComponentActivity activity;

    public DefaultFactoryProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public Object invoke() {
        ViewModelFactory factory = activity.getDefaultViewModelProviderFactory();
        KotlinIntrinsics.checkExpressionValueIsNotNull(factory, "defaultViewModelProviderFactory");
        return factory;
    }
}

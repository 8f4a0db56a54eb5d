package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.Function0;
import unnamed.KotlinIntrinsics;
import unnamed.Lambda;
import unnamed.ViewModelFactory;

/**
 * Supplies the activity's default view model factory when the lazy view model is first read.
 */
public final class DefaultFactoryProvider extends Lambda implements Function0<ViewModelFactory> {
    public final ComponentActivity activity;

    @Override
    public Object invoke() {
        ViewModelFactory factory = this.activity.getDefaultViewModelProviderFactory();
        KotlinIntrinsics.checkExpressionValueIsNotNull(factory, "defaultViewModelProviderFactory");
        return factory;
    }

    public DefaultFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}

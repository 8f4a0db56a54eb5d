package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.ViewModelProvider;

/**
 * Supplies the activity's default view model factory when the lazy view model is first read.
 */
public final class DefaultFactoryProvider extends Lambda implements Function0<ViewModelProvider.Factory> {
    public final ComponentActivity activity;

    @Override
    public Object invoke() {
        ViewModelProvider.Factory factory = this.activity.getDefaultViewModelProviderFactory();
        Intrinsics.checkExpressionValueIsNotNull(factory, "defaultViewModelProviderFactory");
        return factory;
    }

    public DefaultFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}

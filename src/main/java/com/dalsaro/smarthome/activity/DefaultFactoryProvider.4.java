package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.ViewModelProvider;

/**
 * Supplies the activity's default ViewModel factory to the lazy viewModel. It runs only when that
 * value is first read.
 */
public final class DefaultFactoryProvider extends Lambda implements Function0<ViewModelProvider.Factory> {
    public final ComponentActivity activity;

    public DefaultFactoryProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public Object invoke() {
        ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
        Intrinsics.checkExpressionValueIsNotNull(factory, "defaultViewModelProviderFactory");
        return factory;
    }
}

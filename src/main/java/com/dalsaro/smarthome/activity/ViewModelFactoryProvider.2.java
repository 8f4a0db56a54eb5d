package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Returns the activity's default view model factory. A null factory fails the check, which names
 * the missing value.
 */
public final class ViewModelFactoryProvider extends Lambda implements Function0<ViewModelProvider.Factory> {
    public final ComponentActivity activity;

    public ViewModelFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public ViewModelProvider.Factory a() {
        ViewModelProvider.Factory m = activity.m();
        Intrinsics.checkExpressionValueIsNotNull(m, "defaultViewModelProviderFactory");
        return m;
    }
}

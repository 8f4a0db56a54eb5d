package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.KotlinIntrinsics;
import unnamed.ViewModelFactory;
import unnamed.fl1;
import unnamed.jm1;

/**
 * Returns the activity's default view model factory. A null factory fails the check, which names
 * the missing value.
 */
public final class ViewModelFactoryProvider extends jm1 implements fl1<ViewModelFactory> {
    public final ComponentActivity activity;

    public ViewModelFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public ViewModelFactory a() {
        ViewModelFactory m = activity.m();
        KotlinIntrinsics.checkExpressionValueIsNotNull(m, "defaultViewModelProviderFactory");
        return m;
    }
}

/*
 * Supplies the view model factory for ControlFanActivity's lazy device, channel and room models.
 * Indices 0, 1 and 2 all return the activity's default factory, and any other index throws a
 * NullPointerException when invoked. The stored object must be a ComponentActivity, or the cast in
 * invoke throws.
 */
package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import androidx.lifecycle.ViewModelProvider;

public final class FanViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    public final int which;
    public final Object activity;

    public FanViewModelFactoryProvider(int i, Object obj) {
        super(0);
        this.which = i;
        this.activity = obj;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        int i = this.which;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    // Each branch checks that the factory is not null and throws, naming
                    // defaultViewModelProviderFactory, if it is.
                    ViewModelProvider.Factory m = ((ComponentActivity) this.activity).getDefaultViewModelProviderFactory();
                    Intrinsics.checkNotNullExpressionValue(m, "defaultViewModelProviderFactory");
                    return m;
                }
                throw null;
            }
            ViewModelProvider.Factory m2 = ((ComponentActivity) this.activity).getDefaultViewModelProviderFactory();
            Intrinsics.checkNotNullExpressionValue(m2, "defaultViewModelProviderFactory");
            return m2;
        }
        ViewModelProvider.Factory m3 = ((ComponentActivity) this.activity).getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(m3, "defaultViewModelProviderFactory");
        return m3;
    }
}

/*
 * Supplies a ViewModelLazy with the owner activity's default ViewModelProvider.Factory. Indexes 0
 * to 3 behave the same, and any other index throws a NullPointerException from throw null when
 * invoked. The owner is held as Object and cast to ComponentActivity on each invoke, so a wrong
 * owner fails only then.
 */
package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactorySupplier extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    public final Object owner;
    public final int index;

    public ViewModelFactorySupplier(int index, Object owner) {
        super(0);
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3: {
                ViewModelProvider.Factory factory = ((ComponentActivity) owner).getDefaultViewModelProviderFactory();
                Intrinsics.checkNotNullExpressionValue(factory, "defaultViewModelProviderFactory");
                return factory;
            }
            default:
                throw null;
        }
    }
}

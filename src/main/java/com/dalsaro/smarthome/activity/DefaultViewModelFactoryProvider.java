/*
 * Lazily supplies the ViewModel factory for a lazily created view model: invoke casts the stored
 * component to ComponentActivity and returns its default ViewModelProvider factory. The index
 * selects one of three cases, and all three do the same thing.
 */
package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DefaultViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    public final int index;

    public final Object component;

    @Override
    public final ViewModelProvider.Factory invoke() {
        // Only indexes 0, 1 and 2 are accepted; any other value reaches throw null and fails with
        // a NullPointerException, and a component that is not a ComponentActivity fails the cast.
        int kind = index;
        ViewModelProvider.Factory factory;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                } else {
                    factory = ((ComponentActivity) component).getDefaultViewModelProviderFactory();
                    Intrinsics.checkExpressionValueIsNotNull(factory, "defaultViewModelProviderFactory");
                    return factory;
                }
            } else {
                factory = ((ComponentActivity) component).getDefaultViewModelProviderFactory();
                Intrinsics.checkExpressionValueIsNotNull(factory, "defaultViewModelProviderFactory");
                return factory;
            }
        } else {
            factory = ((ComponentActivity) component).getDefaultViewModelProviderFactory();
            Intrinsics.checkExpressionValueIsNotNull(factory, "defaultViewModelProviderFactory");
            return factory;
        }
    }

    /**
     * super(0) gives the lambda an arity of zero, matching Function0.
     */
    public DefaultViewModelFactoryProvider(int kind, Object component) {
        super(0);
        this.index = kind;
        this.component = component;
    }
}

/*
 * Supplies the ViewModelProvider.Factory to the activity's ViewModelLazy and reads it from the
 * owner activity only when invoke runs.
 */
package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Defers reading the activity's default ViewModel factory until the lazy view model first needs
 * it. Indexes 0 and 1 both give the owner's default factory.
 */
public final class DefaultFactoryProvider extends Lambda<ViewModelProvider.Factory> implements  Function0<ViewModelProvider.Factory> {
    /**
     * The owner is cast once in the constructor, so an owner that is not a ComponentActivity fails
     * at construction with ClassCastException.
     */
    public final ComponentActivity activity;
    public final int index;
    public final Object owner;

    @Override
    public final ViewModelProvider.Factory invoke() {
        int which = this.index;
        ViewModelProvider.Factory factory;
        switch(which) {
            case 0:
                factory = this.activity.getDefaultViewModelProviderFactory();
                break;
            case 1:
                factory = this.activity.getDefaultViewModelProviderFactory();
                break;
            default:
                // Any index other than 0 or 1 throws NullPointerException.
                throw null;
        }
        // Throws, naming defaultViewModelProviderFactory, if the activity returned null.
        Intrinsics.checkExpressionValueIsNotNull(factory, "defaultViewModelProviderFactory");
        return factory;
    }
    public DefaultFactoryProvider(ComponentActivity activity) {
        this(0, activity);
    }

    public DefaultFactoryProvider(int index, Object owner) {
        // Arity 0, because invoke takes no arguments.
        super(0);
        this.index = index;
        this.owner = owner;
        this.activity = (ComponentActivity) owner;
    }
}

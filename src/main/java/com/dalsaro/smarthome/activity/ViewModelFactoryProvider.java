/*
 * Supplies a ViewModel factory to the lazily created view models of AddWifiDeviceActivity, where
 * index 0 serves DeviceModel and index 1 serves ChannelModel. Both indexes return the owner's
 * default factory, and the owner must be a ComponentActivity because invoke casts it.
 */
package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactoryProvider
extends Lambda<ViewModelProvider.Factory>
implements Function0<ViewModelProvider.Factory> {
    public final int index;
    public final Object owner;

    @Override
    public final ViewModelProvider.Factory invoke() {
        switch (this.index) {
            case 1: {
                ViewModelProvider.Factory viewModelFactory2 = ((ComponentActivity)this.owner).getDefaultViewModelProviderFactory();
                Intrinsics.checkExpressionValueIsNotNull(viewModelFactory2, "defaultViewModelProviderFactory");
                return viewModelFactory2;
            }
            case 0: {
                ViewModelProvider.Factory viewModelFactory3 = ((ComponentActivity)this.owner).getDefaultViewModelProviderFactory();
                Intrinsics.checkExpressionValueIsNotNull(viewModelFactory3, "defaultViewModelProviderFactory");
                return viewModelFactory3;
            }
            default:
                // Any index other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }

    /**
     * Defaults to index 0.
     */
    public ViewModelFactoryProvider(ComponentActivity activity) {
        this(0, activity);
    }

    public ViewModelFactoryProvider(int n, Object object) {
        // Arity 0 matches Function0, since invoke takes no arguments.
        super(0);
        this.index = n;
        this.owner = object;
    }
}

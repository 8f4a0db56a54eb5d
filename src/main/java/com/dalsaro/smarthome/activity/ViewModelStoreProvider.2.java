package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.ViewModelStore;

/**
 * Supplies the ViewModelStore for a lazy view model. Both indexes return the owner's store; any
 * other index throws NullPointerException. owner must be a ComponentActivity or invoke throws
 * ClassCastException.
 */
public final class ViewModelStoreProvider
extends Lambda
implements Function0<ViewModelStore> {
    public final int index;
    public final Object owner;

    @Override
    public final ViewModelStore invoke() {
        switch (this.index) {
            case 1: {
                ViewModelStore viewModelStore2 = ((ComponentActivity)this.owner).getViewModelStore();
                Intrinsics.checkExpressionValueIsNotNull((Object)viewModelStore2, (String)"viewModelStore");
                return viewModelStore2;
            }
            case 0: {
                ViewModelStore viewModelStore3 = ((ComponentActivity)this.owner).getViewModelStore();
                Intrinsics.checkExpressionValueIsNotNull((Object)viewModelStore3, (String)"viewModelStore");
                return viewModelStore3;
            }
            default:
                throw null;
        }
    }

    public ViewModelStoreProvider(int n, Object object) {
        super(0);
        this.index = n;
        this.owner = object;
    }
}

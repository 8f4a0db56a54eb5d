package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelStore;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Hands the owner's view model store to the view model holder.
 */
public final class ViewModelStoreProvider extends Lambda implements Function0<ViewModelStore> {
    public final int index;
    public final Object owner;

    @Override
    public final ViewModelStore a() {
        int which = this.index;
        ViewModelStore store;
        switch(which) {
            case 0:
                // Both indexes give the same call. Other indexes throw. The owner must be a
                // ComponentActivity or the cast fails.
                store = ((ComponentActivity)this.owner).i();
                break;
            case 1:
                store = ((ComponentActivity)this.owner).i();
                break;
            default:
                throw null;
        }
        return store;
    }


    public ViewModelStoreProvider(int index, Object owner) {
        super(0);
        this.index = index;
        this.owner = owner;
    }
}

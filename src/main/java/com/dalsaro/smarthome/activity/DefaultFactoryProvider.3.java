package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Hands the owner's default view model factory to the view model holder.
 */
public final class DefaultFactoryProvider extends Lambda implements Function0<ViewModelProvider.Factory> {
    public final int index;
    public final Object owner;


    @Override
    public final ViewModelProvider.Factory a() {
        int which = this.index;
        ViewModelProvider.Factory factory;
        switch(which) {
            case 0:
                // Both indexes give the same call. Any other index ends in throw null, which
                // raises NullPointerException.
                factory = ((ComponentActivity)this.owner).m();
                break;
            case 1:
                factory = ((ComponentActivity)this.owner).m();
                break;
            default:
                throw null;
        }
        return factory;
    }

    public DefaultFactoryProvider(int index, Object owner) {
        super(0);
        this.index = index;
        this.owner = owner;
    }
}

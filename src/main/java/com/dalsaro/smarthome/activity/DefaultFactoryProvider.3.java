package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.ad;
import unnamed.fl1;
import unnamed.jm1;

/**
 * Hands the owner's default view model factory to the view model holder.
 */
public final class DefaultFactoryProvider extends jm1 implements fl1<ad> {
    public final int index;
    public final Object owner;


    @Override
    public final ad a() {
        int which = this.index;
        ad factory;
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

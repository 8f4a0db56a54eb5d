package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.ed;
import unnamed.fl1;
import unnamed.jm1;

/**
 * Hands the owner's view model store to the view model holder.
 */
public final class ViewModelStoreProvider extends jm1 implements fl1<ed> {
    public final int index;
    public final Object owner;

    @Override
    public final ed a() {
        int which = this.index;
        ed store;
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

package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.KotlinIntrinsics;
import unnamed.ed;
import unnamed.fl1;
import unnamed.jm1;

/**
 * Returns the activity's view model store. A null store fails the check under the name
 * "viewModelStore".
 */
public final class ViewModelStoreProvider extends jm1 implements fl1<ed> {
    public final ComponentActivity activity;

    public ViewModelStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public ed a() {
        ed store = activity.i();
        KotlinIntrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
        return store;
    }
}

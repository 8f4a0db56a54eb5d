package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.KotlinIntrinsics;
import unnamed.ed;
import unnamed.fl1;
import unnamed.jm1;

/**
 * The index matches SortIconViewModelFactoryProvider's: 0 to 3 for the four view models of
 * SortIconActivity. The owner must be a ComponentActivity.
 */
public final class SortIconViewModelStoreProvider extends jm1 implements fl1<ed> {
    public final int index;
    public final Object activity;

    public SortIconViewModelStoreProvider(int i, Object obj) {
        super(0);
        this.index = i;
        this.activity = obj;
    }

    @Override
    public final ed a() {
        // Every valid index returns the same store. A null store fails the check. Any index
        // outside 0 to 3 throws a NullPointerException.
        int i = this.index;
        if (i == 0) {
            ed store = ((ComponentActivity) this.activity).i();
            KotlinIntrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
            return store;
        } else if (i == 1) {
            ed store2 = ((ComponentActivity) this.activity).i();
            KotlinIntrinsics.checkExpressionValueIsNotNull(store2, "viewModelStore");
            return store2;
        } else if (i == 2) {
            ed store3 = ((ComponentActivity) this.activity).i();
            KotlinIntrinsics.checkExpressionValueIsNotNull(store3, "viewModelStore");
            return store3;
        } else if (i == 3) {
            ed store4 = ((ComponentActivity) this.activity).i();
            KotlinIntrinsics.checkExpressionValueIsNotNull(store4, "viewModelStore");
            return store4;
        } else {
            throw null;
        }
    }
}

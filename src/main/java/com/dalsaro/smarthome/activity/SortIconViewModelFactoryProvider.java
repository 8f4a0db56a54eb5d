package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.KotlinIntrinsics;
import unnamed.ViewModelFactory;
import unnamed.fl1;
import unnamed.jm1;

/**
 * The index picks which of SortIconActivity's four view models this serves: 0 ChannelViewModel, 1
 * SceneModel, 2 ChannelModel, 3 DeviceModel. The owner must be a ComponentActivity.
 */
public final class SortIconViewModelFactoryProvider extends jm1 implements fl1<ViewModelFactory> {
    public final int index;
    public final Object activity;

    public SortIconViewModelFactoryProvider(int i, Object obj) {
        super(0);
        this.index = i;
        this.activity = obj;
    }

    @Override
    public final ViewModelFactory a() {
        // Every valid index returns the same default factory. A null factory fails the check. Any
        // index outside 0 to 3 throws a NullPointerException.
        int i = this.index;
        if (i == 0) {
            ViewModelFactory m = ((ComponentActivity) this.activity).m();
            KotlinIntrinsics.checkExpressionValueIsNotNull(m, "defaultViewModelProviderFactory");
            return m;
        } else if (i == 1) {
            ViewModelFactory m2 = ((ComponentActivity) this.activity).m();
            KotlinIntrinsics.checkExpressionValueIsNotNull(m2, "defaultViewModelProviderFactory");
            return m2;
        } else if (i == 2) {
            ViewModelFactory m3 = ((ComponentActivity) this.activity).m();
            KotlinIntrinsics.checkExpressionValueIsNotNull(m3, "defaultViewModelProviderFactory");
            return m3;
        } else if (i == 3) {
            ViewModelFactory m4 = ((ComponentActivity) this.activity).m();
            KotlinIntrinsics.checkExpressionValueIsNotNull(m4, "defaultViewModelProviderFactory");
            return m4;
        } else {
            throw null;
        }
    }
}

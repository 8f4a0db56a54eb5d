package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.KotlinIntrinsics;
import unnamed.LambdaBase;
import unnamed.ValueProvider;
import unnamed.ViewModelFactory;

public final class GarageViewModelFactoryProvider extends LambdaBase implements ValueProvider<ViewModelFactory> {
    public final int which;
    public final Object activity;

    public GarageViewModelFactoryProvider(int i, Object obj) {
        super(0);
        this.which = i;
        this.activity = obj;
    }

    @Override
    public final ViewModelFactory invoke() {
        int i = this.which;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    ViewModelFactory m = ((ComponentActivity) this.activity).m();
                    KotlinIntrinsics.checkValueNotNull(m, "defaultViewModelProviderFactory");
                    return m;
                }
                throw null;
            }
            ViewModelFactory m2 = ((ComponentActivity) this.activity).m();
            KotlinIntrinsics.checkValueNotNull(m2, "defaultViewModelProviderFactory");
            return m2;
        }
        ViewModelFactory m3 = ((ComponentActivity) this.activity).m();
        KotlinIntrinsics.checkValueNotNull(m3, "defaultViewModelProviderFactory");
        return m3;
    }
}

package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.KotlinIntrinsics;
import unnamed.LambdaBase;
import unnamed.ValueProvider;
import unnamed.ViewModelStorage;

public final class GarageViewStoreProvider extends LambdaBase implements ValueProvider<ViewModelStorage> {
    public final int which;
    public final Object activity;

    public GarageViewStoreProvider(int i, Object obj) {
        super(0);
        this.which = i;
        this.activity = obj;
    }

    @Override
    public final ViewModelStorage invoke() {
        int i = this.which;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    ViewModelStorage i2 = ((ComponentActivity) this.activity).i();
                    KotlinIntrinsics.checkValueNotNull(i2, "viewModelStore");
                    return i2;
                }
                throw null;
            }
            ViewModelStorage i3 = ((ComponentActivity) this.activity).i();
            KotlinIntrinsics.checkValueNotNull(i3, "viewModelStore");
            return i3;
        }
        ViewModelStorage i4 = ((ComponentActivity) this.activity).i();
        KotlinIntrinsics.checkValueNotNull(i4, "viewModelStore");
        return i4;
    }
}

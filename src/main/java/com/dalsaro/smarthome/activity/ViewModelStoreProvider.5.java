package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.ed;
import unnamed.fl1;
import unnamed.im1;
import unnamed.jm1;

public final class ViewModelStoreProvider extends jm1 implements fl1<ed> {
    public final int box;

    public final Object component;

    @Override
    public final Object a() {
        int kind = box;
        ed store;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                } else {
                    store = ((ComponentActivity) component).i();
                    im1.b(store, "viewModelStore");
                    return store;
                }
            } else {
                store = ((ComponentActivity) component).i();
                im1.b(store, "viewModelStore");
                return store;
            }
        } else {
            store = ((ComponentActivity) component).i();
            im1.b(store, "viewModelStore");
            return store;
        }
    }

    public ViewModelStoreProvider(int kind, Object component) {
        super(0);
        this.box = kind;
        this.component = component;
    }
}

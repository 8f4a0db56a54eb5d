package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import unnamed.ad;
import unnamed.fl1;
import unnamed.im1;
import unnamed.jm1;

public final class DefaultViewModelFactoryProvider extends jm1 implements fl1<ad> {
    public final int box;

    public final Object component;

    @Override
    public final Object a() {
        int kind = box;
        ad factory;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                } else {
                    factory = ((ComponentActivity) component).m();
                    im1.b(factory, "defaultViewModelProviderFactory");
                    return factory;
                }
            } else {
                factory = ((ComponentActivity) component).m();
                im1.b(factory, "defaultViewModelProviderFactory");
                return factory;
            }
        } else {
            factory = ((ComponentActivity) component).m();
            im1.b(factory, "defaultViewModelProviderFactory");
            return factory;
        }
    }

    public DefaultViewModelFactoryProvider(int kind, Object component) {
        super(0);
        this.box = kind;
        this.component = component;
    }
}

/*
 * Supplies a view model factory on demand, for use as the factory producer of a ViewModelLazy.
 * Indices 0 to 3 each return the activity's default ViewModelProvider.Factory, so all four view
 * models of SortIconActivity are built with the same factory. Any other index reaches throw null
 * and fails with a NullPointerException.
 */
package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SortIconViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    public final int index;
    /**
     * Held as Object and cast to ComponentActivity only inside invoke, so a wrong argument fails
     * with ClassCastException on the first call, not at construction.
     */
    public final Object activity;

    public SortIconViewModelFactoryProvider(int i, Object obj) {
        // Arity 0 for Kotlin's Lambda base, matching Function0.
        super(0);
        this.index = i;
        this.activity = obj;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        int i = this.index;
        if (i == 0) {
            ViewModelProvider.Factory m = ((ComponentActivity) this.activity).getDefaultViewModelProviderFactory();
            // Throws if the activity returned null instead of a factory.
            Intrinsics.checkExpressionValueIsNotNull(m, "defaultViewModelProviderFactory");
            return m;
        } else if (i == 1) {
            ViewModelProvider.Factory m2 = ((ComponentActivity) this.activity).getDefaultViewModelProviderFactory();
            Intrinsics.checkExpressionValueIsNotNull(m2, "defaultViewModelProviderFactory");
            return m2;
        } else if (i == 2) {
            ViewModelProvider.Factory m3 = ((ComponentActivity) this.activity).getDefaultViewModelProviderFactory();
            Intrinsics.checkExpressionValueIsNotNull(m3, "defaultViewModelProviderFactory");
            return m3;
        } else if (i == 3) {
            ViewModelProvider.Factory m4 = ((ComponentActivity) this.activity).getDefaultViewModelProviderFactory();
            Intrinsics.checkExpressionValueIsNotNull(m4, "defaultViewModelProviderFactory");
            return m4;
        } else {
            throw null;
        }
    }
}

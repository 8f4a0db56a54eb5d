/*
 * Supplies the ViewModelStore to the activity's ViewModelLazy and fetches it from the owner only
 * when invoke is called, so the store belongs to that activity.
 */
package com.dalsaro.smarthome.activity;

import androidx.activity.ComponentActivity;

import androidx.lifecycle.ViewModelStore;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Defers reading the activity's ViewModelStore until the lazy view model is first resolved.
 * Indexes 0 to 2 all return the owner's store; any other index throws NullPointerException.
 */
public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final int index;

    /**
     * Cast to ComponentActivity on every invoke rather than in the constructor, so a wrong type
     * fails only when the store is first requested.
     */
    public final Object component;

    @Override
    public final ViewModelStore invoke() {
        int kind = index;
        ViewModelStore store;
        // The three index branches do the same work: cast, fetch, null-check, return.
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                } else {
                    store = ((ComponentActivity) component).getViewModelStore();
                    // Throws, naming viewModelStore, if the store is null.
                    Intrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
                    return store;
                }
            } else {
                store = ((ComponentActivity) component).getViewModelStore();
                Intrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
                return store;
            }
        } else {
            store = ((ComponentActivity) component).getViewModelStore();
            Intrinsics.checkExpressionValueIsNotNull(store, "viewModelStore");
            return store;
        }
    }

    public ViewModelStoreProvider(ComponentActivity activity) {
        this(0, activity);
    }

    public ViewModelStoreProvider(int kind, Object component) {
        // Arity 0, matching Function0.
        super(0);
        this.index = kind;
        this.component = component;
    }
}

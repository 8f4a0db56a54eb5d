/*
 * Dialog button listener that first dismisses the dialog and then runs the stored callback, so the
 * callback runs only after the dialog has closed.
 */
package com.dalsaro.smarthome.activity;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final Function0 callback;

    public DismissClickListener(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.invoke();
    }
}

/*
 * Consumes every touch by returning true, so the view's own touch handling, such as a seek bar's
 * dragging, never runs.
 */
package com.dalsaro.smarthome.activity;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {
    public static final NoOpTouchListener instance = new NoOpTouchListener();

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

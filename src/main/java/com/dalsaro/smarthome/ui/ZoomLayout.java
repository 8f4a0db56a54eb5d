/*
 * Pinch, pan and double tap each change scale or the pan offset, then call moveBy. moveBy applies
 * the scale to every child and clamps each child's translation. onTouchEvent feeds every event to
 * the scale detector, and to the gesture detector only while no pinch is in progress, so two
 * fingers never pan as well.
 */
package com.dalsaro.smarthome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the video view: two fingers zoom it (1x to 4x), one finger moves it while zoomed (never past
 * its edges), a double tap shows it whole again.
 */
public class ZoomLayout extends FrameLayout {
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // Re-clamps the translation for the new scale, so zooming out pulls the child back
                // inside. At 1x both limits are 0 and the child recentres.
                moveBy(0, 0);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent first, MotionEvent event, float dx, float dy) {
                // onScroll's distances are the old position minus the new one, so they are negated
                // to make the child follow the finger.
                moveBy(-dx, -dy);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                scale = 1f;
                moveBy(0, 0);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true keeps this view receiving the rest of each gesture.
        return true;
    }

    private void moveBy(float dx, float dy) {
        // Take a child the size of the layout, scaled about its centre. It may shift by half its
        // extra width: a width of 1000 at scale 2 gives maxX 500.
        float maxX = (scale - 1) * getWidth() / 2;
        float maxY = (scale - 1) * getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(Math.max(-maxX, Math.min(maxX, child.getTranslationX() + dx)));
            child.setTranslationY(Math.max(-maxY, Math.min(maxY, child.getTranslationY() + dy)));
        }
    }
}

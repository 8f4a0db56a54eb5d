/*
 * Builds a colour picker by hand with one 40-pixel selector view, lays it out at 400 by 400,
 * drives the selector with raw touch events in the view's own coordinates, then checks where the
 * selector stops and which RGB triple it reports.
 */
package com.dalsaro.smarthome.ui.colorpicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorSelector;
import unnamed.ColorTouchListener;

@RunWith(RobolectricTestRunner.class)
public class MultiColorPickerViewTest {
    /** Set up as ControlLightActivity does; a drag reports the colour under the selector once the finger lifts. */
    @Test
    public void aDraggedSelectorReportsTheColourUnderItOnTheWheel() {
        MultiColorPickerView picker = new MultiColorPickerView(RuntimeEnvironment.getApplication(), null);
        ImageView view = new ImageView(picker.getContext());
        List<int[]> picked = new ArrayList<>();
        // Each envelope the selector reports appends its rgb array to picked, so the list keeps
        // every report in order.
        ColorSelector selector = new ColorSelector(view, envelope -> picked.add(envelope.rgb));
        view.setOnTouchListener(new ColorTouchListener(picker, selector));
        picker.addView(view, new FrameLayout.LayoutParams(40, 40, Gravity.CENTER));
        picker.attachSelector(selector);
        selector.selectorListener = picker.selectorListener;
        picker.currentSelector = selector;
        picker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 400, 400);
        // A 40-wide view centred in 400: (400 - 40) / 2 = 180.
        assertEquals(180f, view.getX(), 0.5f);

        // from the centre to past the right edge of the wheel (radius 200): held on the edge, pure red
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 20, 0));
        // While the finger is still down, no colour has been reported.
        assertTrue(picked.isEmpty());
        // Subtracting the view's current x puts the finger at picker x 450, 50 past the wheel's
        // right edge.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 450 - view.getX(), 20, 0));
        // x + 20 is the selector's centre, and 400 is 200 right of the wheel's centre, so it sits
        // on the rim.
        assertEquals(400f, view.getX() + 20, 0.5f);
        assertArrayEquals(new int[]{255, 0, 0}, picked.get(0));
    }
}

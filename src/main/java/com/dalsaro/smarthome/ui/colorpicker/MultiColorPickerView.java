package com.dalsaro.smarthome.ui.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.CenterSelectorPositioner;
import unnamed.ColorEnvelope;
import unnamed.ColorSelector;

/**
 * A colour wheel (hue by the angle clockwise from the right, saturation by the distance from the
 * centre) with selectors on it. Dragging a selector, or touching the wheel to move the current one,
 * reports the colour under the selector's centre to its listener when the finger lifts.
 */
public class MultiColorPickerView extends FrameLayout {
    public final CenterSelectorPositioner selectorListener = new CenterSelectorPositioner(this);
    public final List<ColorSelector> selectors = new ArrayList<>();
    public ColorSelector currentSelector;
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MultiColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Keeps the selector placed by its positioner whenever the wheel changes size. */
    public void attachSelector(ColorSelector selector) {
        addOnLayoutChangeListener((View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) -> {
            if ((r - l != or - ol || b - t != ob - ot) && selector.selectorListener != null) {
                selector.selectorListener.positionSelector(selector);
            }
        });
    }

    /** Puts the selector's centre at (x, y), pulled back onto the wheel; reports the colour there if asked. */
    public void moveSelector(ColorSelector selector, float x, float y, boolean report) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float distance = (float) Math.hypot(dx, dy);
        float radius = radius();
        if (distance > radius) {
            x = getWidth() / 2f + dx * radius / distance;
            y = getHeight() / 2f + dy * radius / distance;
        }
        View view = selector.selectorView;
        view.setX(x - view.getWidth() / 2f);
        view.setY(y - view.getHeight() / 2f);
        currentSelector = selector;
        if (report) {
            selector.listener.onColorSelected(new ColorEnvelope(colorAt(x, y)));
        }
    }

    private int colorAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / Math.max(1f, radius()));
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentSelector == null) {
            return false;
        }
        int action = event.getActionMasked();
        moveSelector(currentSelector, event.getX(), event.getY(), action == MotionEvent.ACTION_UP);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360, 1f, 1f});
        }
        Shader sweep = new SweepGradient(w / 2f, h / 2f, hues, null);
        Shader white = new RadialGradient(w / 2f, h / 2f, Math.max(1f, radius()), Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius(), wheelPaint);
    }
}

/*
 * Keeps its state in checked and draws from it in onDraw. setChecked is the one path that changes
 * the state: it redraws and notifies the listener, and both toggle and performClick route through
 * it.
 */
package com.dalsaro.smarthome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off toggle drawn as a rounded track with a round thumb; a tap toggles it. Listeners see
 * canHandleChange true only while a change made by the user is reported, not for setChecked from code.
 */
public class SwitchButton extends View implements Checkable {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public boolean canHandleChange;
    private boolean checked;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // A repeated value returns before the redraw and the listener call, so setChecked(true)
        // twice reports once.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // The flag is raised only across toggle, whose listener call is synchronous.
        // super.performClick runs after it is cleared, so click listeners see the new state with
        // the flag false.
        canHandleChange = true;
        toggle();
        canHandleChange = false;
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        // Asks for 56 by 32 dp. resolveSize keeps that unless the parent's spec is exact or
        // smaller.
        setMeasuredDimension(resolveSize((int) (56 * dp), widthMeasureSpec), resolveSize((int) (32 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        paint.setColor(checked ? 0xFF43A047 : 0xFFBDBDBD);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // A 112 by 64 px switch gives r 32, so the thumb has radius 25.6 and sits at x 32 when off
        // and x 80 when on.
        canvas.drawCircle(checked ? w - r : r, r, r * 0.8f, paint);
    }
}

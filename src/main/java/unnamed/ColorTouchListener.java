package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.dalsaro.smarthome.ui.colorpicker.MultiColorPickerView;

/** Drags a selector over its picker with the finger; the colour is reported when the finger lifts. */
public final class ColorTouchListener implements View.OnTouchListener {
    public final MultiColorPickerView pickerView;
    public final ColorSelector selector;

    public ColorTouchListener(MultiColorPickerView pickerView, ColorSelector selector) {
        this.pickerView = pickerView;
        this.selector = selector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        pickerView.moveSelector(selector, view.getX() + event.getX(), view.getY() + event.getY(),
                event.getActionMasked() == MotionEvent.ACTION_UP);
        return true;
    }
}

/*
 * Centers a color selector's view inside the picker by subtracting half the selector's size from
 * half the picker's measured size on each axis.
 */
package unnamed;

import com.dalsaro.smarthome.ui.colorpicker.MultiColorPickerView;

import kotlin.jvm.internal.Intrinsics;

public final class CenterSelectorPositioner implements SelectorPositioner {
    public final MultiColorPickerView pickerView;

    public CenterSelectorPositioner(MultiColorPickerView pickerView) {
        this.pickerView = pickerView;
    }

    @Override
    public void positionSelector(ColorSelector selector) {
        Intrinsics.checkNotNullParameter(selector, "selector");
        // Integer division floors each half, e.g. picker width 301 and selector width 20 give 150
        // - 10 = 140; the selector's getWidth is 0 before it has been laid out, which would shift
        // it off center.
        int x = (pickerView.getMeasuredWidth() / 2) - (selector.selectorView.getWidth() / 2);
        int y = (pickerView.getMeasuredHeight() / 2) - (selector.selectorView.getHeight() / 2);
        selector.selectorView.setX((float) x);
        selector.selectorView.setY((float) y);
    }
}

package unnamed;

import android.widget.ImageView;

/** One selector of a MultiColorPickerView: its view on the wheel and the listener told its colour. */
public final class ColorSelector {
    public final ImageView selectorView;
    public final ColorEnvelopeListener listener;
    public SelectorPositioner selectorListener;

    public ColorSelector(ImageView selectorView, ColorEnvelopeListener listener) {
        this.selectorView = selectorView;
        this.listener = listener;
    }
}

package unnamed;

import android.graphics.Color;

/** A colour picked on a MultiColorPickerView, as red, green and blue (0 to 255). */
public final class ColorEnvelope {
    public final int[] rgb;

    public ColorEnvelope(int color) {
        this.rgb = new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }
}

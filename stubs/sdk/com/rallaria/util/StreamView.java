// Stand-in for the camera SDK's video view (vendor SDK): it shows the decoded frames given to drawImage
// (RGBA bytes), scaled to the view. It draws into a bitmap, which is always ready, and has no hardware
// decoder, so callers take their software path.
package com.rallaria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.nio.ByteBuffer;

public class StreamView extends View {
    private final Bitmap.Config config;
    private Bitmap frame;

    public StreamView(Context context, Bitmap.Config config) {
        super(context);
        this.config = config;
    }

    /** Only software decoding here, forced or not. */
    public void setForceSoftwareDecode(boolean force) {
    }

    public boolean isSurfaceReady() {
        return true;
    }

    public boolean isHWDecoderSupported() {
        return false;
    }

    public boolean hardDecodeImage(byte[] data, int length) {
        return false;
    }

    public synchronized void drawImage(ByteBuffer pixels, int width, int height) {
        if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
            frame = Bitmap.createBitmap(width, height, config);
        }
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            int p = pixels.getInt(i * 4);
            argb[i] = p << 24 | p >>> 8;
        }
        frame.setPixels(argb, 0, width, 0, 0, width, height);
        postInvalidate();
    }

    /** A copy of the frame shown (null before the first one). */
    public synchronized Bitmap getBitmap() {
        return frame == null ? null : frame.copy(config, false);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}

// Stand-in for the camera SDK's software H.264 decoder (native code). It decodes the frames that the
// simulated camera of the EasyCamApi stand-in sends, which are not H.264: a start code 00 00 00 01,
// a NAL type byte (0x65 key frame, 0x41 other), width and height (2 bytes each, big-endian), then
// width * height RGB pixels. It puts out RGBA bytes, as an ARGB_8888 bitmap holds them.
package com.rallaria.linkbell.sdk.decoder;

import java.nio.ByteBuffer;

public class H264Decoder {
    private static final int HEADER = 9;
    private int width;
    private int height;
    private byte[] rgb = new byte[0];

    /** Only RGBA output here, whatever the format asked for. */
    public H264Decoder(int outputFormat) {
    }

    /** Reads the frame in the first length bytes of the buffer; anything else is skipped. */
    public void consumeNalUnitsFromDirectBuffer(ByteBuffer buffer, int length, long timestamp) {
        if (length < HEADER || buffer.getInt(0) != 1) {
            return;
        }
        int w = buffer.getShort(5) & 0xFFFF;
        int h = buffer.getShort(7) & 0xFFFF;
        if (length < HEADER + w * h * 3) {
            return;
        }
        width = w;
        height = h;
        rgb = new byte[w * h * 3];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = buffer.get(HEADER + i);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOutputByteSize() {
        return width * height * 4;
    }

    public void decodeFrameToDirectBuffer(ByteBuffer out) {
        for (int i = 0; i < rgb.length; i += 3) {
            out.put(rgb[i]).put(rgb[i + 1]).put(rgb[i + 2]).put((byte) 0xFF);
        }
    }
}

// Stand-in for the sound-wave encoder library's data encoder (native library): turns text into tone
// symbols for VoicePlayer (indexes into its frequencies): START, two symbols per UTF-8 byte (its high
// and low nibble; REPEAT stands for a symbol equal to the one before, so that tones stay apart), END.
package voice.encoder;

import java.nio.charset.StandardCharsets;

public final class DataEncoder {
    static final byte REPEAT = 16;
    static final byte START = 17;
    static final byte END = 18;

    public static byte[] encodeString(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] symbols = new byte[data.length * 2 + 2];
        symbols[0] = START;
        int n = 1;
        for (byte b : data) {
            for (int nibble : new int[]{(b >> 4) & 15, b & 15}) {
                symbols[n] = nibble == symbols[n - 1] ? REPEAT : (byte) nibble;
                n++;
            }
        }
        symbols[n] = END;
        return symbols;
    }
}

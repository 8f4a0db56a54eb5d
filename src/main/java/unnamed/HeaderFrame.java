/*
 * Encodes a character and an index into a six-byte frame header. The constructor splits the
 * character, and a checksum over the character and index, into two bytes each via
 * ByteUtils.toBytes. toFrameBytes pairs the matching bytes through ByteUtils.mixBytes between
 * fixed 0x00/0x01 markers, and toString prints the frame as hex.
 */
package unnamed;

public class HeaderFrame {
    public final byte charHighByte;
    public final byte charLowByte;
    public final byte checksumLowByte;
    public final byte checksumHighByte;
    public final byte index;

    public HeaderFrame(char block, int index) {
        //Init index
        if (index > 0x7F) throw new RuntimeException("index > INDEX_MAX");
        this.index = (byte) index;

        //Init char mix
        byte[] tmpBytes = ByteUtils.toBytes(block);
        this.charLowByte = tmpBytes[0];
        this.charHighByte = tmpBytes[1];

        //Init checksum
        tmpBytes = ByteUtils.toBytes(getChecksum(block, index));
        this.checksumLowByte = tmpBytes[0];
        this.checksumHighByte = tmpBytes[1];
    }

    private static char getChecksum(char block, int index) {
        Checksum checksum = new Checksum();
        // Chars above 0x00FF throw here, so the constructor fails for them after the char bytes
        // were already split.
        if (block <= 0x00FF) checksum.update((byte) block);
        else throw new RuntimeException("Out of Boundary");
        checksum.update(index);
        return (char) checksum.getValue();
    }

    public byte[] toFrameBytes() {
        return new byte[]{
                0x00, ByteUtils.mixBytes(this.checksumLowByte, this.charLowByte),
                0x01, this.index,
                0x00, ByteUtils.mixBytes(this.checksumHighByte, this.charHighByte)
        };
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        byte[] payload = toFrameBytes();
        for (int i = 0; i < payload.length; ++i) {
            // Masking with 0xFF prints negative bytes unsigned; a single digit is padded, so 5
            // prints as "0x05 ".
            String hexStr = Integer.toHexString((char) (payload[i] & 0xFF));
            builder.append("0x");
            if (hexStr.length() == 1) builder.append("0");
            builder.append(hexStr).append(" ");
        }
        return builder.toString();
    }
}

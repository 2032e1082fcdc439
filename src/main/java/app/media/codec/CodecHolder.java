/*
 * Wraps a single codecs value, an empty ArrayList by default. parseHevcCodecs builds a codec
 * string from a profile and a level packed into two bytes, and returns null for unmapped profiles.
 */
package app.media.codec;

import java.util.ArrayList;

import parsing.ByteReader;

public final class CodecHolder {
    public final Object codecs;

    public CodecHolder() {
        this.codecs = new ArrayList();
    }

    public CodecHolder(Object codecs) {
        this.codecs = codecs;
    }

    public static CodecHolder parseHevcCodecs(ByteReader reader) {
        String str;
        reader.skip(2);
        int firstByte = reader.readUnsignedByte();
        int profile = firstByte >> 1;
        // Five bits from the top of the second byte, plus the first byte's low bit as bit 5, give
        // levels 0..63.
        int level = ((reader.readUnsignedByte() >> 3) & 0x1f) | ((firstByte & 1) << 5);
        if (profile == 4 || profile == 5 || profile == 7) {
            str = "dvhe";
        } else if (profile == 8) {
            str = "hev1";
        } else if (profile != 9) {
            return null;
        } else {
            str = "avc3";
        }
        // First byte 0x0A and second 0x30 give profile 5 and level 6, so "dvhe.05.06"; level 12
        // would print ".12".
        return new CodecHolder(str + ".0" + profile + (level >= 10 ? "." : ".0") + level);
    }
}

/*
 * Reads an AVC decoder configuration record from a ByteReader. It reads the NAL length-field size,
 * then two counted groups of length-prefixed NAL units, and copies each unit behind a 4-byte start
 * code into initializationData. When the first group has entries, its first unit goes to
 * NalUnitParser for width, height, pixel ratio and an avc1 codec string. Otherwise these fall back
 * to -1, -1, 1.0 and null. Array over-reads during parsing become a ParserException.
 */
package app.media.codec;

import java.util.ArrayList;

import parsing.ByteReader;
import parsing.NalPrefix;
import parsing.NalUnitParser;

import tv.melsadex.android.exoplayer2.ParserException;

public final class AvcConfig {
    public final ArrayList initializationData;
    /**
     * Size in bytes of each NAL length prefix, as decoded by parse: 1, 2 or 4.
     */
    public final int nalUnitLengthFieldLength;
    public final int width;
    public final int height;
    public final float pixelWidthHeightRatio;
    public final String codecs;

    public AvcConfig(ArrayList arrayList, int i, int width, int height, float pixelWidthHeightRatio, String codecs) {
        this.initializationData = arrayList;
        this.nalUnitLengthFieldLength = i;
        this.width = width;
        this.height = height;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
        this.codecs = codecs;
    }

    public static AvcConfig parse(ByteReader reader) throws ParserException {
        String str;
        int width;
        int height;
        float ratio;
        try {
            // The first four bytes are not used here; profile and level come later from the parsed
            // first unit.
            reader.skip(4);
            // The low two bits hold the size minus one, so byte 0xFF gives 3 + 1 = 4.
            int nalUnitLength = (reader.readUnsignedByte() & 3) + 1;
            if (nalUnitLength == 3) {
                throw new IllegalStateException();
            }
            ArrayList arrayList = new ArrayList();
            // Only the low five bits count, so the first group holds at most 31 units; the second
            // count uses the whole byte.
            int firstSetCount = reader.readUnsignedByte() & 31;
            for (int index = 0; index < firstSetCount; index++) {
                byte[] startCode = NalPrefix.START_CODE;
                int length = reader.readUnsignedShort();
                // Offset is taken before skip advances the position past the payload.
                int offset = reader.position;
                reader.skip(length);
                byte[] source = reader.data;
                // A 10-byte payload becomes 14 bytes: start code in 0..3, payload in 4..13.
                byte[] unit = new byte[length + 4];
                System.arraycopy(startCode, 0, unit, 0, 4);
                System.arraycopy(source, offset, unit, 4, length);
                arrayList.add(unit);
            }
            int secondSetCount = reader.readUnsignedByte();
            for (int index = 0; index < secondSetCount; index++) {
                byte[] startCode = NalPrefix.START_CODE;
                int length = reader.readUnsignedShort();
                int offset = reader.position;
                reader.skip(length);
                byte[] source = reader.data;
                byte[] unit = new byte[length + 4];
                System.arraycopy(startCode, 0, unit, 0, 4);
                System.arraycopy(source, offset, unit, 4, length);
                arrayList.add(unit);
            }
            // Dimensions and the codec string exist only when the first group had at least one
            // unit.
            if (firstSetCount > 0) {
                byte[] firstUnit = (byte[]) arrayList.get(0);
                NalUnitParser.Result result = NalUnitParser.parse(nalUnitLength, (byte[]) arrayList.get(0), firstUnit.length);
                width = result.width;
                height = result.height;
                ratio = result.pixelRatio;
                // Each value prints as two uppercase hex digits: profile 100, compatibility 0 and
                // level 31 give avc1.64001F.
                str = String.format("avc1.%02X%02X%02X", Integer.valueOf(result.profile), Integer.valueOf(result.compatibility), Integer.valueOf(result.level));
            } else {
                str = null;
                width = -1;
                height = -1;
                ratio = 1.0f;
            }
            return new AvcConfig(arrayList, nalUnitLength, width, height, ratio, str);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Reading past the data surfaces as an index error and is rethrown as a parse failure.
            throw ParserException.a(e, "Error parsing AVC config");
        }
    }
}

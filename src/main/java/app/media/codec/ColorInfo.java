/*
 * Holds color space, range, transfer and HDR static bytes, with content-based equality, a lazily
 * cached hash and a text form. mapColorSpace converts an input code into this class's space codes.
 * BundleCreator rebuilds instances from a Bundle.
 */
package app.media.codec;

import java.util.Arrays;

import strings.Concat;

import tv.melsadex.android.exoplayer2.d_2;

public final class ColorInfo implements d_2 {
    public final int colorRange;
    public final int colorSpace;
    public final int colorTransfer;
    public final byte[] hdrStaticInfo;
    /**
     * Zero means not yet computed, so a hash that really is 0 is recomputed on every call.
     */
    public int hashCodeCache;

    public ColorInfo(int colorSpace, byte[] hdrStaticInfo, int colorRange, int colorTransfer) {
        this.colorSpace = colorSpace;
        this.colorRange = colorRange;
        this.colorTransfer = colorTransfer;
        this.hdrStaticInfo = hdrStaticInfo;
    }

    public static int mapColorSpace(int i) {
        if (i == 1) {
            return 1;
        }
        if (i == 9) {
            return 6;
        }
        // Inputs 4 through 7 all map to 2; unlisted codes give -1.
        if (i == 4 || i == 5 || i == 6 || i == 7) {
            return 2;
        }
        return -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ColorInfo.class != obj.getClass()) {
            return false;
        }
        ColorInfo colorInfo = (ColorInfo) obj;
        // Arrays are compared by content, so distinct but equal arrays match, and two null arrays
        // match.
        return this.colorSpace == colorInfo.colorSpace && this.colorRange == colorInfo.colorRange && this.colorTransfer == colorInfo.colorTransfer && Arrays.equals(this.hdrStaticInfo, colorInfo.hdrStaticInfo);
    }

    @Override
    public final int hashCode() {
        if (this.hashCodeCache == 0) {
            // A fold with multiplier 31 seeded by 17 (17 * 31 = 527). Space 1, range 2, transfer 3
            // and null bytes give 15731663.
            this.hashCodeCache = ((((((this.colorSpace + 527) * 31) + this.colorRange) * 31) + this.colorTransfer) * 31) + Arrays.hashCode(this.hdrStaticInfo);
        }
        return this.hashCodeCache;
    }

    public final String toString() {
        int space = this.colorSpace;
        int range = this.colorRange;
        int transfer = this.colorTransfer;
        boolean hasHdrInfo = this.hdrStaticInfo != null;
        StringBuilder sb = new StringBuilder("ColorInfo(");
        sb.append(space);
        sb.append(", ");
        sb.append(range);
        sb.append(", ");
        sb.append(transfer);
        sb.append(", ");
        // Only whether HDR bytes are present is passed on, not their contents.
        return Concat.finish(sb, hasHdrInfo, ")");
    }
}

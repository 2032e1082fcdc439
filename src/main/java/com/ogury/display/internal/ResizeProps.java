/*
 * Holds mutable resize parameters: an allow-offscreen flag, a width and height, x and y offsets,
 * and a mode int. The no-arg constructor gives false and four zeros. copy builds a new instance
 * from a source. equals, hashCode and toString cover the flag, size and offsets but not mode.
 */
package com.ogury.display.internal;

public final class ResizeProps {

    /**
     * No constructor sets mode, so it starts at 0, copy does not carry it over, and equality
     * ignores it.
     */
    public int mode;
    public boolean allowOffscreen;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;

    public ResizeProps() {
        this(false, 0, 0, 0, 0);
    }


    public ResizeProps(boolean allowOffscreen, int width, int height, int offsetX, int offsetY) {
        this.allowOffscreen = allowOffscreen;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    // Flag bits 0x8 and 0x10 keep the source's offsetX and offsetY instead of the given ones
    public static ResizeProps copy(final ResizeProps resizeProps, int offsetX, int offsetY, final int flags) {
        boolean allowOffscreen = resizeProps.allowOffscreen;
        final int width = resizeProps.width;
        final int height = resizeProps.height;
        if ((flags & 0x8) != 0x0) {
            offsetX = resizeProps.offsetX;
        }
        if ((flags & 0x10) != 0x0) {
            offsetY = resizeProps.offsetY;
        }
        return new ResizeProps(allowOffscreen, width, height, offsetX, offsetY);
    }


    @Override
    public final String toString() {
        final boolean allowOffscreen = this.allowOffscreen;
        final int width = this.width;
        final int height = this.height;
        final int offsetX = this.offsetX;
        final int offsetY = this.offsetY;
        final StringBuilder sb = new StringBuilder();
        sb.append("ResizeProps(allowOffscreen=");
        sb.append(allowOffscreen);
        sb.append(", width=");
        sb.append(width);
        sb.append(", height=");
        sb.append(height);
        sb.append(", offsetX=");
        sb.append(offsetX);
        sb.append(", offsetY=");
        sb.append(offsetY);
        sb.append(")");
        return sb.toString();
    }


    @Override
    public final boolean equals(final Object o) {
        // The same reference is equal; null or another type returns false; otherwise all five
        // fields must match.
        if (this != o) {
            if (o instanceof ResizeProps) {
                final ResizeProps resizeProps = (ResizeProps)o;
                if (this.allowOffscreen != resizeProps.allowOffscreen) {
                    return false;
                }
                if (this.width != resizeProps.width) {
                    return false;
                }
                if (this.height != resizeProps.height) {
                    return false;
                }
                if (this.offsetX != resizeProps.offsetX) {
                    return false;
                }
                if (this.offsetY != resizeProps.offsetY) {
                    return false;
                }
            }
            else {
                return false;
            }
        }
        return true;
    }


    @Override
    public final int hashCode() {
        final boolean allowOffscreen = this.allowOffscreen;
        // n ends as 1 when allowOffscreen is true and 0 when it is false, matching Kotlin's
        // Boolean hash.
        int n = 1;
        if (!allowOffscreen) {
            n = (allowOffscreen ? 1 : 0);
        }
        // With flag true, width 2 and zeros elsewhere: 33, then 1023, then 31713, then 983103.
        // Large values wrap as int arithmetic.
        return (((n * 31 + this.width) * 31 + this.height) * 31 + this.offsetX) * 31 + this.offsetY;
    }
}

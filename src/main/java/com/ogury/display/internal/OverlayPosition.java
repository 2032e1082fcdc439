/*
 * Immutable value made of a gravity and x and y margins, with equality, hashing and text form all
 * built from those three ints.
 */
package com.ogury.display.internal;

public final class OverlayPosition {

    public final int gravity;

    public OverlayPosition(int gravity, int xMargin, int yMargin) {
        this.gravity = gravity;
        this.xMargin = xMargin;
        this.yMargin = yMargin;
    }

    @Override
    public final String toString() {
        int gravity = this.gravity;
        int xMargin = this.xMargin;
        int yMargin = this.yMargin;
        StringBuilder sb = new StringBuilder();
        sb.append("OverlayPosition(gravity=");
        sb.append(gravity);
        sb.append(", xMargin=");
        sb.append(xMargin);
        sb.append(", yMargin=");
        sb.append(yMargin);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final boolean equals(Object o) {
        // The same reference is equal at once; null or any other type fails the instanceof check
        // and returns false.
        if (this != o) {
            if (o instanceof OverlayPosition) {
                OverlayPosition other = (OverlayPosition)o;
                if (this.gravity != other.gravity) {
                    return false;
                }

                if (this.xMargin != other.xMargin) {
                    return false;
                }

                if (this.yMargin != other.yMargin) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31: gravity 1, xMargin 2 and yMargin 3 give
        // (1*31+2)*31+3 = 1026. Large values wrap as int arithmetic does.
        return (this.gravity * 31 + this.xMargin) * 31 + this.yMargin;
    }

    public final int xMargin;

    public final int yMargin;
}

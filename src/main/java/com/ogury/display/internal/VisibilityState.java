/*
 * Holds a boxed visible flag and level; the constructor takes visible first.
 */
package com.ogury.display.internal;

public final class VisibilityState {
    public final Integer level;
    public final Boolean visible;

    public VisibilityState(Boolean visible, Integer level) {
        this.visible = visible;
        this.level = level;
    }
}

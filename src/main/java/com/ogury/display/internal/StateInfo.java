/*
 * Holds a text and a boxed enabled flag, which may be null.
 */
package com.ogury.display.internal;

public final class StateInfo {
    public final String text;
    public final Boolean enabled;

    public StateInfo(String text, Boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}

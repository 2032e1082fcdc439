/*
 * Defines two dispatch modes, each carrying a fixed string label.
 */
package com.ogury.display.internal;

public enum DispatchMode {

    IMMEDIATE_DISPATCH("immediate"),
    DEFERRED_DISPATCH("deferred");

    public final String label;

    private DispatchMode(String label) {
        this.label = label;
    }
}

/*
 * Keeps one process-wide LinkedHashMap in a static field; it is created at class load and iterates
 * in insertion order.
 */
package com.ogury.display.internal;

import java.util.LinkedHashMap;

public final class Registry {
    public static final LinkedHashMap entries;
    public static final Registry INSTANCE = new Registry();

    static {
        entries = new LinkedHashMap();
    }
}

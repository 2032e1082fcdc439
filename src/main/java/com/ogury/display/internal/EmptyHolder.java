package com.ogury.display.internal;

/**
 * Exposes one shared instance of the nested Empty class, which has no members.
 */
public final class EmptyHolder {
    public static final Empty INSTANCE = new Empty();
    public static final class Empty {

    }

}

/*
 * Holds two strings, both fixed at construction.
 */
package com.ogury.display.internal;

public final class Pair {

    public Pair(final String first, final String second) {
        this.first = first;
        this.second = second;
    }

    public final String first;
    public final String second;
}

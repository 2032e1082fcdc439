/*
 * Holds one string value fixed at construction.
 */
package com.ogury.display.internal;

public final class Wrapper {

    public final String value;

    public Wrapper(final String value) {
        this.value = value;
    }

}

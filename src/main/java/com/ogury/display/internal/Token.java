/*
 * Holds one string value fixed at construction.
 */
package com.ogury.display.internal;

public final class Token {

    public Token(final String value) {
        this.value = value;

    }

    public final String value;
}

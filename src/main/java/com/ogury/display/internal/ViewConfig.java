/*
 * Wraps a Dimensions value; the nested Builder declares no members.
 */
package com.ogury.display.internal;

public final class ViewConfig {

    public static final class Builder {

    }

    public final Dimensions size;

    public ViewConfig(Dimensions size) {
        this.size = size;
    }
}

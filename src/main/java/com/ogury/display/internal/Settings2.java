/*
 * Holds a name and two boxed Booleans, so enabled and debug may be null.
 */
package com.ogury.display.internal;

public final class Settings2 {

    public final String name;
    public final Boolean enabled;
    public final Boolean debug;

    public Settings2(String name, Boolean enabled, Boolean debug) {
        this.name = name;
        this.enabled = enabled;
        this.debug = debug;
    }

}

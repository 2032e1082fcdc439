/*
 * Holds a user string and a key string, both fixed at construction.
 */
package com.ogury.display.internal;

public final class Credentials {
    public final String user;
    public final String key;

    public Credentials(String user, String key) {
        this.user = user;
        this.key = key;
    }

}

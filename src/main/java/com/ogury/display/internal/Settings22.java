/*
 * Exposes one shared instance through INSTANCE and declares no other members.
 */
package com.ogury.display.internal;

public final class Settings22 {
    public static final Settings22 INSTANCE = new Settings22();

}

/*
 * Exposes one shared instance through INSTANCE and declares no other members.
 */
package com.ogury.display.internal;

public final class Constants {
    public static final Constants INSTANCE = new Constants();

}

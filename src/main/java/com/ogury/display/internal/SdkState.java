/*
 * Two global static flags, both false until something sets them.
 */
package com.ogury.display.internal;

public final class SdkState {
    public static boolean debugEnabled;
    public static final SdkState INSTANCE = new SdkState();
    public static boolean testEnabled;
}

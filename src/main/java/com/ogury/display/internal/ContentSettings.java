/*
 * Mutable content settings: the three strings start empty rather than null, the booleans start
 * false and the ints start at zero.
 */
package com.ogury.display.internal;

public final class ContentSettings {
    public String title = "";
    public String body = "";
    public String url = "";
    public boolean enabled;
    public boolean visible;
    public boolean closeable;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;

}

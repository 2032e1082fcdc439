/*
 * Stores a gesture handler and an ad tracker that are fixed at construction, and a shared static
 * Defaults instance that is created once at class load. The constructor takes an
 * MraidGestureHandler, so only that type can be passed in, although the field is typed as
 * GestureHandler.
 */
package com.ogury.display.internal;

public final class ZoomController {
    public static final Defaults defaults;
    /**
     * The constructor does not set this field, so it stays null until assigned.
     */
    public AdWebView callback;
    public final GestureHandler gestureHandler;
    public final AdTracker tracker;

    public static final class Defaults {
    }

    static {
        defaults = new Defaults();
    }

    public ZoomController(final MraidGestureHandler gestureHandler, final AdTracker tracker) {
        super();
        GestureActions actions = GestureActions.INSTANCE;
        this.gestureHandler = gestureHandler;
        this.tracker = tracker;
    }
}

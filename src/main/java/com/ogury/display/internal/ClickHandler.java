/*
 * Pairs an AdView with a click callback; both fields start null.
 */
package com.ogury.display.internal;

import com.ogury.ed.OguryAdClickCallback;

public final class ClickHandler {

    public AdView view;
    public OguryAdClickCallback callback;

}

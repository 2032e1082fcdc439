/*
 * Pairs an AdConfig with a ViewportListener, both fixed at construction, and the constructor takes
 * the config first.
 */
package com.ogury.display.internal;

import io.presage.common.AdConfig;

public final class ViewportParams {
    public final ViewportListener listener;
    public final AdConfig config;

    public ViewportParams(AdConfig config, ViewportListener listener) {
        this.config = config;
        this.listener = listener;
    }
}

/*
 * Bundles an AdConfig, an AdLoader and a Context into final fields, set once by the constructor in
 * the order config, loader, context.
 */
package com.ogury.display.internal;

import android.content.Context;
import io.presage.common.AdConfig;

public final class AdRequestParams {

    public final Context context;
    public final AdLoader loader;
    public final AdConfig config;

    public AdRequestParams(AdConfig config, AdLoader loader, Context context) {
        this.config = config;
        this.loader = loader;
        this.context = context;
    }

}

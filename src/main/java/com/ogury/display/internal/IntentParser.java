/*
 * Turns a URI string into an Intent through Intent.parseUri with flags 0.
 */
package com.ogury.display.internal;

import android.content.Intent;

import java.net.URISyntaxException;

public final class IntentParser {

    public static final IntentParser INSTANCE = new IntentParser();

    public static Intent parseIntent(String url) throws URISyntaxException {
        // A null or empty string yields null rather than an exception.
        if (url == null || url.length() == 0) {
            return null;
        }
        // A malformed string throws URISyntaxException, which goes straight to the caller.
        return Intent.parseUri(url, 0);
    }
}

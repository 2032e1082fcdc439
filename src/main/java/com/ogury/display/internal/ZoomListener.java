/*
 * Declares per-ad callbacks for load, click, close and error, plus a load-type action.
 */
package com.ogury.display.internal;

public interface ZoomListener {
    void onAction(LoadRequest.LoadType action);
    void onClicked(Ad ad);
    void onClosed(Ad ad);
    void onError(Ad ad, String message, boolean visible);
    void onLoaded(Ad ad);
}

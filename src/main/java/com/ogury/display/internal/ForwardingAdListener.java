/*
 * Forwards every PlayPodcastClickAction callback to an optional delegate and does nothing when the
 * delegate is null. onAdLoaded also runs the onLoaded hook after forwarding. Both fields are
 * public and can be replaced at any time, and each callback reads the current value when it runs.
 */
package com.ogury.display.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ForwardingAdListener implements PlayPodcastClickAction {

    public PlayPodcastClickAction delegate;
    public Function0<Unit> onLoaded;

    /**
     * The AdLoadedAction is stored in a Function0<Unit> field, so it must be a Function0<Unit>;
     * passing null clears the hook.
     */
    public final void setOnLoaded(final AdLoadedAction listener) {
        onLoaded = listener;
    }

    @Override
    public final void onAdAvailable() {
        // Copies the field into a local once, so the null check and the call use the same object.
        PlayPodcastClickAction delegate = ForwardingAdListener.this.delegate;
        if (delegate != null) {
            delegate.onAdAvailable();
        }
    }

    @Override
    public final void onAdClicked() {
        PlayPodcastClickAction delegate = ForwardingAdListener.this.delegate;
        if (delegate != null) {
            delegate.onAdClicked();
        }
    }

    @Override
    public final void onAdClosed() {
        PlayPodcastClickAction delegate = ForwardingAdListener.this.delegate;
        if (delegate != null) {
            delegate.onAdClosed();
        }
    }

    @Override
    public final void onAdDisplayed() {
        PlayPodcastClickAction delegate = ForwardingAdListener.this.delegate;
        if (delegate != null) {
            delegate.onAdDisplayed();
        }
    }

    @Override
    public final void onAdError(int code) {
        PlayPodcastClickAction delegate = ForwardingAdListener.this.delegate;
        if (delegate != null) {
            delegate.onAdError(code);
        }
    }

    @Override
    public final void onAdLoaded() {
        PlayPodcastClickAction delegate = ForwardingAdListener.this.delegate;
        if (delegate != null) {
            delegate.onAdLoaded();
        }
        // The hook runs after the delegate and also runs when no delegate is set.
        final Function0<Unit> unit = onLoaded;
        if (unit != null) {
            unit.invoke();
        }
    }

    @Override
    public final void onAdNotAvailable() {
        PlayPodcastClickAction delegate = ForwardingAdListener.this.delegate;
        if (delegate != null) {
            delegate.onAdNotAvailable();
        }
    }

    @Override
    public final void onAdNotLoaded() {
        PlayPodcastClickAction delegate = ForwardingAdListener.this.delegate;
        if (delegate != null) {
            delegate.onAdNotLoaded();
        }
    }
}

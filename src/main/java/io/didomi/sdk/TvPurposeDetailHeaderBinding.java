/*
 * Wraps the root view of the purpose detail header layout. inflate creates it and optionally
 * attaches it, and bind only checks that the root is not null, since this binding holds no child
 * views.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class TvPurposeDetailHeaderBinding implements androidx.viewbinding.ViewBinding {
    private final View rootView;

    private TvPurposeDetailHeaderBinding(
            final View rootView) {
        this.rootView = rootView;
    }

    public static TvPurposeDetailHeaderBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // Inflating with false and adding it afterwards keeps the parent's layout params while
        // returning the inflated root itself; with attachToParent true, parent must be non-null or
        // addView throws.
        final var root =
                inflater.inflate(R.layout.didomi_holder_tv_purpose_detail_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static TvPurposeDetailHeaderBinding bind(final View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new TvPurposeDetailHeaderBinding(
                rootView);
    }
}

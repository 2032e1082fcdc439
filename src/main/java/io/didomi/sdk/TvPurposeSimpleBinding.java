/*
 * Wraps a FrameLayout root with no child fields; bind does nothing but cast it.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Binding for didomi_holder_tv_purpose_simple. */
public final class TvPurposeSimpleBinding implements androidx.viewbinding.ViewBinding {
    private final FrameLayout root;

    private TvPurposeSimpleBinding(FrameLayout root) {
        this.root = root;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static TvPurposeSimpleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation followed by a manual addView means bind receives the root view even
        // when attaching.
        View v = inflater.inflate(R.layout.didomi_holder_tv_purpose_simple, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static TvPurposeSimpleBinding bind(View rootView) {
        // Throws ClassCastException if the layout root is not a FrameLayout.
        return new TvPurposeSimpleBinding((FrameLayout) rootView);
    }
}

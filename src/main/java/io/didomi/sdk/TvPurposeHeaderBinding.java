/*
 * Binding for a layout whose root is a FrameLayout; it exposes no child views, only the root.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Binding for didomi_holder_tv_purpose_header. */
public final class TvPurposeHeaderBinding implements androidx.viewbinding.ViewBinding {
    private final FrameLayout root;

    private TvPurposeHeaderBinding(FrameLayout root) {
        this.root = root;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static TvPurposeHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_holder_tv_purpose_header, parent, false);
        // Attaching goes through addView after a detached inflation, so the returned view stays
        // the layout root.
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static TvPurposeHeaderBinding bind(View rootView) {
        // A root of any other type throws ClassCastException here.
        return new TvPurposeHeaderBinding((FrameLayout) rootView);
    }
}

/*
 * Wraps the didomi_holder_tv_purpose_additional_info_footer layout, whose root is a FrameLayout
 * and which has no child looked up. inflate lends the parent for layout parameters, adds the view
 * itself only when asked, and hands it to bind.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Binding for didomi_holder_tv_purpose_additional_info_footer. */
public final class ItemBinding implements androidx.viewbinding.ViewBinding {
    private final FrameLayout root;

    private ItemBinding(FrameLayout root) {
        this.root = root;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_holder_tv_purpose_additional_info_footer, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static ItemBinding bind(View rootView) {
        // A root that is not a FrameLayout fails this cast.
        return new ItemBinding((FrameLayout) rootView);
    }
}

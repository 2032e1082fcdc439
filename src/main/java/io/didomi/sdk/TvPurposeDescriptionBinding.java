/*
 * Holds the TextView that makes up the whole inflated layout; inflate and bind only inflate and
 * cast, with no check for required children.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Binding for didomi_holder_tv_purpose_description. */
public final class TvPurposeDescriptionBinding implements androidx.viewbinding.ViewBinding {
    private final TextView root;

    private TvPurposeDescriptionBinding(TextView root) {
        this.root = root;
    }

    @Override
    public TextView getRoot() {
        return root;
    }

    public static TvPurposeDescriptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the TextView itself, which bind needs for its
        // cast.
        View v = inflater.inflate(R.layout.didomi_holder_tv_purpose_description, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static TvPurposeDescriptionBinding bind(View rootView) {
        // Throws ClassCastException when the root is some other view type.
        return new TvPurposeDescriptionBinding((TextView) rootView);
    }
}

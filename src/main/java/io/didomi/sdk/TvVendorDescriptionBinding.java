/*
 * View binding for the didomi_holder_tv_vendor_description layout, whose root is the single
 * TextView. bind does no child lookups, so the binding just wraps that view.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TvVendorDescriptionBinding implements androidx.viewbinding.ViewBinding {

    private final TextView root;

    private TvVendorDescriptionBinding(TextView root) {
        this.root = root;
    }

    @Override
    public TextView getRoot() {
        return this.root;
    }

    public static TvVendorDescriptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_holder_tv_vendor_description, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return TvVendorDescriptionBinding.bind(v);
    }

    /**
     * A null rootView raises a NullPointerException with the message "rootView". A root that is
     * not a TextView fails the cast instead.
     */
    public static TvVendorDescriptionBinding bind(View rootView) {
        if (rootView != null) {
            return new TvVendorDescriptionBinding((TextView) rootView);
        }
        throw new NullPointerException("rootView");
    }
}

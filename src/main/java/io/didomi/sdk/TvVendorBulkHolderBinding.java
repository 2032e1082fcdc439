/*
 * View binding for the didomi_holder_tv_vendor_bulk layout, a LinearLayout row with status and
 * title TextViews. inflate creates and optionally attaches the view, then bind resolves both
 * children by ID. A missing child causes a NullPointerException naming its resource.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TvVendorBulkHolderBinding implements androidx.viewbinding.ViewBinding {

    private final LinearLayout root;
    public final TextView statusText;
    public final TextView titleText;

    private TvVendorBulkHolderBinding(LinearLayout root, TextView statusText, TextView titleText) {
        this.root = root;
        this.statusText = statusText;
        this.titleText = titleText;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * Inflating with the parent but without attaching keeps the correct layout params. The manual
     * addView needs a non-null parent when attachToParent is true.
     */
    public static TvVendorBulkHolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_holder_tv_vendor_bulk, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return TvVendorBulkHolderBinding.bind(v);
    }

    /**
     * Status is looked up first and title second. The root is cast to LinearLayout only after both
     * are present.
     */
    public static TvVendorBulkHolderBinding bind(View rootView) {
        int id = R.id.text_ctv_vendor_bulk_status;
        TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (statusText != null) {
            id = R.id.text_ctv_vendor_bulk_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                return new TvVendorBulkHolderBinding((LinearLayout) rootView, statusText, titleText);
            }
        }
        // The message names whichever lookup failed first. Example: a missing status reports
        // text_ctv_vendor_bulk_status, and the title is never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

/*
 * View binding for a header layout with no referenced children. bind() only checks that the view
 * is non-null and keeps it as the root.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class TvVendorAdditionalInfoHeaderBinding implements androidx.viewbinding.ViewBinding {
    private final View rootView;

    private TvVendorAdditionalInfoHeaderBinding(View view) {
        this.rootView = view;
    }

    public static TvVendorAdditionalInfoHeaderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.didomi_holder_tv_vendor_additional_info_header, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    /**
     * No child lookup or cast is done, so any non-null view is accepted. A null view throws
     * NullPointerException with the message rootView.
     */
    public static TvVendorAdditionalInfoHeaderBinding bind(View view) {
        if (view != null) {
            return new TvVendorAdditionalInfoHeaderBinding(view);
        }
        throw new NullPointerException("rootView");
    }
}

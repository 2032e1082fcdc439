/*
 * Binds the vendor detail legitimate interest layout, a LinearLayout with a status TextView and a
 * title TextView. inflate creates the view from its layout resource, attaches it to the parent
 * only when asked, and passes it to bind. bind finds both children and throws a
 * NullPointerException naming any missing ID before a binding is created.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TvVendorDetailLegitimateInterestBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayout rootView;

    public final TextView statusText;

    public final TextView titleText;

    private TvVendorDetailLegitimateInterestBinding(
            final LinearLayout rootView,
            final TextView statusText,
            final TextView titleText) {
        this.rootView = rootView;
        this.statusText = statusText;
        this.titleText = titleText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TvVendorDetailLegitimateInterestBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // The parent is passed even when not attaching, so inflation can compute layout params
        // from it; attachment, when requested, happens through addView afterwards and needs a
        // non-null parent.
        final var root =
                inflater.inflate(
                        R.layout.didomi_holder_tv_vendor_detail_legitimate_interest,
                        parent,
                        false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TvVendorDetailLegitimateInterestBinding bind(final View rootView) {
        // Status is looked up before title, so if both are missing the error names the status ID.
        var _rootView_id = R.id.text_ctv_vendor_detail_legitimate_interest_status;
        final var statusText = (TextView) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (statusText == null) {
            final var missingId =
                    rootView.getResources()
                            .getResourceName(R.id.text_ctv_vendor_detail_legitimate_interest_status);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.text_ctv_vendor_detail_legitimate_interest_title;
        final var titleText = (TextView) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (titleText == null) {
            final var missingId =
                    rootView.getResources()
                            .getResourceName(R.id.text_ctv_vendor_detail_legitimate_interest_title);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast throws ClassCastException if the root is not a LinearLayout.
        return new TvVendorDetailLegitimateInterestBinding(
                (LinearLayout) rootView, statusText, titleText);
    }
}

/*
 * Binds the vendor detail section title layout, a LinearLayout with a title TextView and a divider
 * View; it mirrors the purpose detail section title binding, using vendor resource IDs. inflate
 * builds the layout and optionally attaches it. bind checks that both children exist and throws a
 * NullPointerException naming the first missing resource.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TvVendorDetailSectionTitleBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayout rootView;

    public final TextView titleText;

    public final View divider;

    private TvVendorDetailSectionTitleBinding(
            final LinearLayout rootView,
            final TextView titleText,
            final View divider) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.divider = divider;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TvVendorDetailSectionTitleBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // Inflation never attaches here; attachment, if requested, is a separate addView call,
        // which needs a non-null parent.
        final var root =
                inflater.inflate(R.layout.didomi_holder_tv_vendor_detail_section_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TvVendorDetailSectionTitleBinding bind(final View rootView) {
        var _rootView_id = R.id.text_ctv_vendor_detail_section_title;
        final var titleText = (TextView) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (titleText == null) {
            final var missingId =
                    rootView.getResources().getResourceName(R.id.text_ctv_vendor_detail_section_title);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.view_ctv_vendor_detail_section_title_divider;
        // Any View type is accepted for the divider, since no cast is applied.
        final View divider = ViewBindings.findChildViewById(rootView, _rootView_id);
        if (divider == null) {
            final var missingId =
                    rootView.getResources().getResourceName(R.id.view_ctv_vendor_detail_section_title_divider);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Reached only when both lookups succeed; the root must be a LinearLayout or the cast
        // fails.
        return new TvVendorDetailSectionTitleBinding(
                (LinearLayout) rootView, titleText, divider);
    }
}

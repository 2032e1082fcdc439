/*
 * Binds the purpose detail section title layout, a LinearLayout holding a title TextView and a
 * divider View. inflate builds the layout from its resource, optionally attaches it, and hands the
 * root to bind. bind finds both children by ID and throws a NullPointerException naming the first
 * missing one, so a built binding never has a null field.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TvPurposeDetailSectionTitleBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayout rootView;

    public final TextView titleText;

    public final View divider;

    private TvPurposeDetailSectionTitleBinding(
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

    public static TvPurposeDetailSectionTitleBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // The parent is passed so inflation can derive layout params from it, but attachment is
        // left to the explicit addView below; with attachToParent true, parent must not be null.
        final var root =
                inflater.inflate(
                        R.layout.didomi_holder_tv_purpose_detail_section_title,
                        parent,
                        false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also callable directly on an already-inflated view; the final cast requires the root to be a
     * LinearLayout, or it throws ClassCastException.
     */
    public static TvPurposeDetailSectionTitleBinding bind(final View rootView) {
        var _rootView_id = R.id.text_ctv_purpose_detail_section_title;
        final var titleText = (TextView) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (titleText == null) {
            final var missingId =
                    rootView.getResources()
                            .getResourceName(R.id.text_ctv_purpose_detail_section_title);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.view_ctv_purpose_detail_section_title_divider;
        // Kept as a plain View, so any view type under this ID is accepted.
        final View divider = ViewBindings.findChildViewById(rootView, _rootView_id);
        if (divider == null) {
            final var missingId =
                    rootView.getResources()
                            .getResourceName(R.id.view_ctv_purpose_detail_section_title_divider);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new TvPurposeDetailSectionTitleBinding(
                (LinearLayout) rootView, titleText, divider);
    }
}

/*
 * View binding for the TV purpose additional-info title layout. inflate() creates the view from
 * didomi_holder_tv_purpose_additional_info_title, and bind() wraps it once its single title
 * TextView is found.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class TvPurposeAdditionalInfoTitleBinding implements androidx.viewbinding.ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView title;

    private TvPurposeAdditionalInfoTitleBinding(ConstraintLayout constraintLayout, TextView textView) {
        this.rootView = constraintLayout;
        this.title = textView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static TvPurposeAdditionalInfoTitleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent is used only for layout parameters. When z is true the view is added below,
        // so viewGroup must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.didomi_holder_tv_purpose_additional_info_title, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static TvPurposeAdditionalInfoTitleBinding bind(View view) {
        int i = R.id.text_ctv_purpose_additional_info_title;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            // The root is cast to ConstraintLayout, so any other root type fails with
            // ClassCastException. A missing title fails below with the title's resource name.
            return new TvPurposeAdditionalInfoTitleBinding((ConstraintLayout) view, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

/*
 * View binding for the TV vendor additional-info title row. inflate() creates the layout, and
 * bind() resolves three TextViews (iabTcfTag, subtitle and title) under a ConstraintLayout root
 * and throws if any of them is missing.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class VendorAdditionalInfoTitleBinding implements androidx.viewbinding.ViewBinding {
    public final TextView iabTcfTag;
    private final ConstraintLayout rootView;
    public final TextView subtitle;
    public final TextView title;

    private VendorAdditionalInfoTitleBinding(ConstraintLayout constraintLayout, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = constraintLayout;
        this.iabTcfTag = textView;
        this.subtitle = textView2;
        this.title = textView3;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static VendorAdditionalInfoTitleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent supplies layout parameters only. The view is attached below when z is true,
        // and viewGroup must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.didomi_holder_tv_vendor_additional_info_title, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static VendorAdditionalInfoTitleBinding bind(View view) {
        // Lookups run in the order iabtcf tag, subtitle, title, with i updated before each, so the
        // message names the first missing one; a view lacking only the title reports
        // text_ctv_vendor_additional_info_title.
        int i = R.id.text_ctv_vendor_additional_info_iabtcf_tag;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = R.id.text_ctv_vendor_additional_info_subtitle;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView2 != null) {
                i = R.id.text_ctv_vendor_additional_info_title;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView3 != null) {
                    // The root is cast to ConstraintLayout, which throws ClassCastException for
                    // any other root type.
                    return new VendorAdditionalInfoTitleBinding((ConstraintLayout) view, textView, textView2, textView3);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

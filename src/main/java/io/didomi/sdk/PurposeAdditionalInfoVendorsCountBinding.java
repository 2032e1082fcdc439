/*
 * View binding for the TV purpose vendors-count row. inflate() creates the layout, and bind()
 * requires its button, title text and divider and exposes them as non-null public fields under a
 * LinearLayout root.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PurposeAdditionalInfoVendorsCountBinding implements androidx.viewbinding.ViewBinding {
    public final Button button;
    public final View divider;
    private final LinearLayout rootView;
    public final TextView title;

    private PurposeAdditionalInfoVendorsCountBinding(LinearLayout linearLayout, Button button2, TextView textView, View view) {
        this.rootView = linearLayout;
        this.button = button2;
        this.title = textView;
        this.divider = view;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static PurposeAdditionalInfoVendorsCountBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent only supplies layout parameters here. The view is attached below when z is
        // true, which needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.didomi_holder_tv_purpose_additional_info_vendors_count, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static PurposeAdditionalInfoVendorsCountBinding bind(View view) {
        View findViewById;
        int i = R.id.button_ctv_purpose_additional_info_vendors_count;
        Button button2 = (Button) ViewBindings.findChildViewById(view, i);
        if (button2 != null) {
            i = R.id.text_ctv_purpose_additional_info_vendors_count_title;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            // i is updated before each lookup, so the thrown message names the first missing
            // child; a view that has the button but lacks the title reports
            // text_ctv_purpose_additional_info_vendors_count_title.
            if (textView != null && (findViewById = ViewBindings.findChildViewById(view, i = R.id.view_ctv_purpose_detail_divider)) != null) {
                // The divider is stored uncast as a View, so any widget type with that ID
                // satisfies the lookup.
                return new PurposeAdditionalInfoVendorsCountBinding((LinearLayout) view, button2, textView, findViewById);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

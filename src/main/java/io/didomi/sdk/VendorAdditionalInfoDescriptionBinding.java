/*
 * Binds a vendor additional info description layout: a LinearLayout root with a title TextView and
 * a description TextView. inflate creates the tree detached, attaches it if asked and hands it to
 * bind. bind finds both children by id before building the binding.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class VendorAdditionalInfoDescriptionBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayout rootView;
    public final TextView title;
    public final TextView description;

    private VendorAdditionalInfoDescriptionBinding(LinearLayout rootView, TextView title, TextView description) {
        this.rootView = rootView;
        this.title = title;
        this.description = description;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static VendorAdditionalInfoDescriptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_holder_tv_vendor_additional_info_description, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    public static VendorAdditionalInfoDescriptionBinding bind(View view) {
        // id tracks the lookup in progress, so when the title is found but the description is not,
        // the exception names the description id.
        int id = R.id.text_ctv_vendor_additional_info_description_title;
        // findChildViewById searches only below the root, so the root itself never matches either
        // id.
        TextView title = (TextView) ViewBindings.findChildViewById(view, id);
        if (title != null) {
            id = R.id.text_ctv_vendor_additional_info_description;
            TextView description = (TextView) ViewBindings.findChildViewById(view, id);
            if (description != null) {
                return new VendorAdditionalInfoDescriptionBinding((LinearLayout) view, title, description);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}

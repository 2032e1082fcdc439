/*
 * Inflates the purpose vendor row layout and holds its icon and vendor name views. Both views are
 * resolved in the constructor through NoticeHeaderBinding.require. `inflate` always inflates
 * detached, attaches by hand only when asked, and builds the binding from that root.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding for didomi_holder_purpose_vendor: a vendor's name in the purpose vendors list. */
public final class VendorItemBinding implements ViewBinding {
    private final View rootView;
    public final ImageView iconView;
    public final TextView vendorName;

    private VendorItemBinding(View root) {
        rootView = root;
        iconView = NoticeHeaderBinding.require(root, R.id.image_purpose_vendor_icon);
        vendorName = NoticeHeaderBinding.require(root, R.id.text_purpose_vendor_name);
    }

    public static VendorItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the row's own root. With attachToParent true, parent must
        // be non-null for addView.
        View root = inflater.inflate(R.layout.didomi_holder_purpose_vendor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new VendorItemBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

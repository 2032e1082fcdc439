/*
 * Gives typed access to a vendor row's image, name and toggle in the didomi_item_vendor layout.
 * Every lookup runs in the constructor through NoticeHeaderBinding.require, so a layout lacking
 * any of the three children throws there, before inflate returns.
 */
package io.didomi.sdk;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.viewbinding.ViewBinding;
import io.didomi.sdk.view.mobile.DidomiToggle;

/** View binding for didomi_item_vendor: a vendor row of the vendors list. */
public final class ItemVendorBinding implements ViewBinding {
    private final View rootView;
    public final ImageView imageVendorItem;
    public final TextView textVendorName;
    public final DidomiToggle vendorToggle;

    /**
     * Lookups run in field order, so the first absent ID is the one named in the error.
     */
    private ItemVendorBinding(View root) {
        rootView = root;
        imageVendorItem = NoticeHeaderBinding.require(root, R.id.image_vendor_item);
        textVendorName = NoticeHeaderBinding.require(root, R.id.text_vendor_name);
        vendorToggle = NoticeHeaderBinding.require(root, R.id.vendor_toggle);
    }

    /**
     * The view is attached by addView after inflating with attach false, so the parent still
     * supplies layout parameters.
     */
    public static ItemVendorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.didomi_item_vendor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemVendorBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

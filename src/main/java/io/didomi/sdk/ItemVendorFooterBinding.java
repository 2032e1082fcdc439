/*
 * Gives typed access to the bulk title and bulk toggle of the didomi_item_vendor_footer layout.
 * Both are looked up in the constructor with NoticeHeaderBinding.require, so a missing child fails
 * during inflate. The class offers only inflate, with no bind over an existing view.
 */
package io.didomi.sdk;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.viewbinding.ViewBinding;
import io.didomi.sdk.view.mobile.DidomiToggle;

/** View binding for didomi_item_vendor_footer: the all-partners row of the vendors list. */
public final class ItemVendorFooterBinding implements ViewBinding {
    private final View rootView;
    public final TextView textVendorBulkTitle;
    public final DidomiToggle vendorBulkToggle;

    private ItemVendorFooterBinding(View root) {
        rootView = root;
        textVendorBulkTitle = NoticeHeaderBinding.require(root, R.id.text_vendor_bulk_title);
        vendorBulkToggle = NoticeHeaderBinding.require(root, R.id.vendor_bulk_toggle);
    }

    /**
     * With attachToParent true the row becomes the parent's last child; with false the caller must
     * add getRoot itself.
     */
    public static ItemVendorFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.didomi_item_vendor_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemVendorFooterBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

/*
 * Gives typed access to the vendor list header's title, description and user-info button in
 * didomi_item_vendor_header. The constructor resolves the three IDs in order through
 * NoticeHeaderBinding.require. inflate therefore either returns a binding with every field set or
 * throws, naming the first absent ID.
 */
package io.didomi.sdk;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.viewbinding.ViewBinding;
import io.didomi.sdk.view.mobile.DidomiToggle;

/** View binding for didomi_item_vendor_header: the header of the vendors list. */
public final class ItemVendorHeaderBinding implements ViewBinding {
    private final View rootView;
    public final TextView title;
    public final TextView description;
    /**
     * Typed as Button, so the view with ID button_vendors_user_info must be a Button or a
     * subclass; any other type fails with a cast error at runtime.
     */
    public final Button button;

    private ItemVendorHeaderBinding(View root) {
        rootView = root;
        title = NoticeHeaderBinding.require(root, R.id.text_vendors_title);
        description = NoticeHeaderBinding.require(root, R.id.text_vendors_description);
        button = NoticeHeaderBinding.require(root, R.id.button_vendors_user_info);
    }

    public static ItemVendorHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.didomi_item_vendor_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemVendorHeaderBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

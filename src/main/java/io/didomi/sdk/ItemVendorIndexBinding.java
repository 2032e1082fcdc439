/*
 * Wraps the didomi_item_vendor_index layout, whose root is itself the index text. No child is
 * looked up, so rootView and indexTitle are the same view.
 */
package io.didomi.sdk;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.viewbinding.ViewBinding;
import io.didomi.sdk.view.mobile.DidomiToggle;

/** View binding for didomi_item_vendor_index: an index letter of the vendors list. */
public final class ItemVendorIndexBinding implements ViewBinding {
    private final View rootView;
    public final TextView indexTitle;

    private ItemVendorIndexBinding(View root) {
        rootView = root;
        // A root that is not a TextView fails here with a cast error during inflate.
        indexTitle = (TextView) root;
    }

    public static ItemVendorIndexBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.didomi_item_vendor_index, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemVendorIndexBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

/*
 * View binding for the didomi_view_device_storage_disclosure_purpose_item layout, a LinearLayout
 * with a bullet TextView and a title TextView. inflate creates the view and optionally attaches
 * it, then bind resolves both children by ID. Any missing child raises a NullPointerException
 * naming its resource.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StoragePurposeItemBinding implements androidx.viewbinding.ViewBinding {

    private final LinearLayout root;
    public final TextView bulletText;
    public final TextView titleText;

    private StoragePurposeItemBinding(LinearLayout root, TextView bulletText, TextView titleText) {
        this.root = root;
        this.bulletText = bulletText;
        this.titleText = titleText;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * Inflating against parent without attaching keeps the parent's layout params. The addView
     * step runs only when requested and needs a non-null parent.
     */
    public static StoragePurposeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_view_device_storage_disclosure_purpose_item, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return StoragePurposeItemBinding.bind(v);
    }

    /**
     * The bullet is looked up first, and the title only if the bullet exists. The root cast to
     * LinearLayout happens only after both lookups succeed.
     */
    public static StoragePurposeItemBinding bind(View rootView) {
        int id = R.id.text_storage_purpose_item_bullet;
        TextView bulletText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (bulletText != null) {
            id = R.id.text_storage_purpose_item_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                return new StoragePurposeItemBinding((LinearLayout) rootView, bulletText, titleText);
            }
        }
        // id holds the ID of the lookup that failed. Example: a missing bullet reports
        // text_storage_purpose_item_bullet even though the title was never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

/*
 * Gives typed access to a purpose row's icon, title, essential label and toggle in
 * didomi_holder_purpose_item; PurposeToggleViewHolder fills these fields. The constructor resolves
 * the four IDs through NoticeHeaderBinding.require, so inflate throws on the first missing child.
 * The class implements binding.ItemBinding and overrides its getRoot.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import binding.ItemBinding;
import io.didomi.sdk.view.mobile.DidomiToggle;

/** View binding for didomi_holder_purpose_item: a purpose or category row of the mobile list. */
public final class PurposeItemBinding implements ItemBinding {
    private final View rootView;
    public final ImageView imagePurposeIcon;
    public final TextView textPurposeTitle;
    public final TextView textPurposeEssential;
    /**
     * This is the view whose state, middle-state flag and listener PurposeToggleViewHolder sets on
     * each bind.
     */
    public final DidomiToggle togglePurpose;

    private PurposeItemBinding(View root) {
        rootView = root;
        imagePurposeIcon = NoticeHeaderBinding.require(root, R.id.image_purpose_item_icon);
        textPurposeTitle = NoticeHeaderBinding.require(root, R.id.text_purpose_item_title);
        textPurposeEssential = NoticeHeaderBinding.require(root, R.id.text_purpose_item_essential);
        togglePurpose = NoticeHeaderBinding.require(root, R.id.toggle_purpose_item);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflated with attach false so the parent only lends layout parameters; a RecyclerView row is
     * passed false, because the list adds the view itself.
     */
    public static PurposeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.didomi_holder_purpose_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PurposeItemBinding(root);
    }
}

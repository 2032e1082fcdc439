/*
 * View binding for the didomi_fragment_tv_sdk_storage_disclosure layout, whose root is a
 * ConstraintLayout holding description, list and title TextViews. inflate inflates the layout and
 * optionally attaches it, then bind checks each required child by ID in turn. The result is a
 * fully populated binding, or an exception naming the first missing view.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SdkStorageDisclosureFragmentBinding implements androidx.viewbinding.ViewBinding {

    private final ConstraintLayout root;
    /**
     * Same object as root, because bind passes the cast root view for both fields, so layout
     * changes made through either one affect the same view.
     */
    public final ConstraintLayout container;
    public final TextView descriptionText;
    public final TextView listText;
    public final TextView titleText;

    private SdkStorageDisclosureFragmentBinding(ConstraintLayout root, ConstraintLayout container, TextView descriptionText, TextView listText, TextView titleText) {
        this.root = root;
        this.container = container;
        this.descriptionText = descriptionText;
        this.listText = listText;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Inflates with attachToParent false and adds the view manually, so layout params come from
     * parent. When attachToParent is true, a null parent makes addView throw.
     */
    public static SdkStorageDisclosureFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_fragment_tv_sdk_storage_disclosure, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return SdkStorageDisclosureFragmentBinding.bind(v);
    }

    /**
     * The root cast happens before any lookup, so a root that is not a ConstraintLayout throws
     * ClassCastException even when all children exist.
     */
    public static SdkStorageDisclosureFragmentBinding bind(View rootView) {
        ConstraintLayout container = (ConstraintLayout) rootView;
        int id = R.id.text_ctv_sdk_storage_disclosure_description;
        TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (descriptionText != null) {
            id = R.id.text_ctv_sdk_storage_disclosure_list;
            TextView listText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (listText != null) {
                id = R.id.text_ctv_sdk_storage_disclosure_title;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    return new SdkStorageDisclosureFragmentBinding(container, container, descriptionText, listText, titleText);
                }
            }
        }
        // id is updated before each lookup, so the message names the first missing child. Example:
        // description found, list missing gives text_ctv_sdk_storage_disclosure_list.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

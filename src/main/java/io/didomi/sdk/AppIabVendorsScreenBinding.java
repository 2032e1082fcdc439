/*
 * Typed references to the views of the didomi_fragment_sdk_storage_disclosure layout: the close
 * button, header, title, description and the container for the items. inflate builds the view tree
 * and optionally adds it to the parent. The private constructor then fills each field by passing
 * the root and the view's id to NoticeHeaderBinding.require. The fields are final, so a binding
 * keeps pointing at the one tree it was built from.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import io.didomi.sdk.view.mobile.HeaderView;

/** View binding for didomi_fragment_sdk_storage_disclosure: the SDK storage disclosure sheet. */
public final class AppIabVendorsScreenBinding implements ViewBinding {
    private final View rootView;
    public final AppCompatImageButton buttonClose;
    public final HeaderView headerView;
    public final TextView textTitle;
    public final TextView textDescription;
    public final LinearLayout layoutItems;

    private AppIabVendorsScreenBinding(View root) {
        rootView = root;
        buttonClose = NoticeHeaderBinding.require(root, R.id.button_sdk_storage_disclosure_close);
        headerView = NoticeHeaderBinding.require(root, R.id.header_sdk_storage_disclosure);
        textTitle = NoticeHeaderBinding.require(root, R.id.text_sdk_storage_disclosure_title);
        textDescription = NoticeHeaderBinding.require(root, R.id.text_sdk_storage_disclosure_description);
        layoutItems = NoticeHeaderBinding.require(root, R.id.layout_sdk_storage_disclosure_items);
    }

    public static AppIabVendorsScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach set to false gives the root the parent's layout
        // params without adding it. The root is added only when asked. A true attachToParent needs
        // a non-null parent for addView.
        View root = inflater.inflate(R.layout.didomi_fragment_sdk_storage_disclosure, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new AppIabVendorsScreenBinding(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}

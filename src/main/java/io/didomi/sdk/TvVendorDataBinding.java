/*
 * Binds the vendor data layout with plain findViewById calls in the constructor and no null
 * checks, so an absent id leaves its field null instead of throwing.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Binding for a TV vendor data screen (didomi_fragment_tv_vendor_data): title, switch stub, section title, description. */
public final class TvVendorDataBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayout rootView;
    public final TextView textCtvVendorDataTitle;
    public final ViewStub viewStubSwitch;
    public final TextView textCtvVendorDataSectionTitle;
    public final TextView textCtvVendorDataDescription;

    private TvVendorDataBinding(LinearLayout rootView) {
        this.rootView = rootView;
        textCtvVendorDataTitle = rootView.findViewById(R.id.text_ctv_vendor_data_title);
        viewStubSwitch = rootView.findViewById(R.id.view_stub_switch);
        textCtvVendorDataSectionTitle = rootView.findViewById(R.id.text_ctv_vendor_data_section_title);
        textCtvVendorDataDescription = rootView.findViewById(R.id.text_ctv_vendor_data_description);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TvVendorDataBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.didomi_fragment_tv_vendor_data, parent, attachToParent);
        // When attaching, inflate returns the parent, so the new root is taken as the parent's
        // last child. For example, a parent that had 2 children gets the new root at index 2.
        // Without attaching, the returned view is the root itself.
        return new TvVendorDataBinding((LinearLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view));
    }
}

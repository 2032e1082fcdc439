/*
 * Binds the disclosures detail layout: a vendor name, two arrow buttons, a scroll view and a text
 * switcher under a LinearLayout root. inflate creates the tree and defers to bind, which finds the
 * five children by id and passes them to the constructor, each cast to its field type.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class TvDeviceStorageDisclosureBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayout rootView;
    public final TextView vendorName;
    /**
     * leftArrow is bound from the button_ctv_disclosures_previous id and rightArrow from
     * button_ctv_disclosures_next.
     */
    public final Button leftArrow;
    public final Button rightArrow;
    public final ScrollView scrollView;
    public final TextSwitcher textSwitcher;

    private TvDeviceStorageDisclosureBinding(LinearLayout rootView, TextView vendorName, Button leftArrow, Button rightArrow,
            ScrollView scrollView, TextSwitcher textSwitcher) {
        this.rootView = rootView;
        this.vendorName = vendorName;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.scrollView = scrollView;
        this.textSwitcher = textSwitcher;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static TvDeviceStorageDisclosureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_fragment_tv_vendor_disclosures_detail, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    public static TvDeviceStorageDisclosureBinding bind(View view) {
        // The order of this array fixes the views[] indexes used in the constructor call below:
        // ids[3] must be the ScrollView and ids[4] the TextSwitcher.
        int[] ids = {R.id.text_ctv_disclosures_vendor_name, R.id.button_ctv_disclosures_previous,
                R.id.button_ctv_disclosures_next, R.id.scroll_ctv_disclosures, R.id.switcher_ctv_disclosures};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            // The loop stops at the first id not found among the root's descendants and names it
            // in the exception; the remaining ids are not checked.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        return new TvDeviceStorageDisclosureBinding((LinearLayout) view, (TextView) views[0], (Button) views[1],
                (Button) views[2], (ScrollView) views[3], (TextSwitcher) views[4]);
    }
}

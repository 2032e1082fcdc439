/*
 * Holds typed references to one disclosure row's title, description and detail indicator from the
 * didomi_holder_disclosure_item layout. inflate creates the row and hands it to bind. bind looks
 * up each child in turn and fails on the first one that is absent. The constructor only stores
 * what bind found.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;

/** Binding for didomi_holder_disclosure_item: one device storage disclosure row of the vendor sheet. */
public final class DisclosureItemBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayout root;
    public final TextView titleText;
    public final TextView descriptionText;
    public final ImageView disclosureItemDetailIndicator;

    private DisclosureItemBinding(LinearLayout root, TextView titleText, TextView descriptionText, ImageView disclosureItemDetailIndicator) {
        this.root = root;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.disclosureItemDetailIndicator = disclosureItemDetailIndicator;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The parent is given to the inflater only for its layout parameters, with attachment off, and
     * the view is added by hand afterwards; with attachToParent true a null parent fails at
     * addView.
     */
    public static DisclosureItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.didomi_holder_disclosure_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static DisclosureItemBinding bind(View view) {
        // id is reassigned inside each lookup call, so when a lookup returns null, missing()
        // reports that exact child's ID, e.g. disclosure_item_description when only the
        // description is absent.
        int id = 0;
        TextView titleText = ViewBindings.findChildViewById(view, id = R.id.disclosure_item_title);
        if (titleText == null) {
            throw missing(view, id);
        }
        TextView descriptionText = ViewBindings.findChildViewById(view, id = R.id.disclosure_item_description);
        if (descriptionText == null) {
            throw missing(view, id);
        }
        ImageView disclosureItemDetailIndicator = ViewBindings.findChildViewById(view, id = R.id.disclosure_item_detail_indicator);
        if (disclosureItemDetailIndicator == null) {
            throw missing(view, id);
        }
        // The root must be a LinearLayout; any other root fails this cast even though all three
        // children were found.
        return new DisclosureItemBinding((LinearLayout) view, titleText, descriptionText, disclosureItemDetailIndicator);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}

/*
 * Inflates the vendor detail footer layout and binds its subtext, save button and logo by resource
 * id. `inflate` always inflates detached, attaches by hand only when asked, and then hands the
 * view to `bind`. `bind` looks up each child in turn and stops at the first one that is absent,
 * throwing a NullPointerException that carries that id's resource name.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;

/** Binding for didomi_view_vendor_detail_footer: the vendor sheet footer. */
public final class VendorDetailFooterBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayout root;
    public final TextView vendorsSubtext;
    public final Button buttonSave;
    public final ImageView footerLogo;

    private VendorDetailFooterBinding(LinearLayout root, TextView vendorsSubtext, Button buttonSave, ImageView footerLogo) {
        this.root = root;
        this.vendorsSubtext = vendorsSubtext;
        this.buttonSave = buttonSave;
        this.footerLogo = footerLogo;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static VendorDetailFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent. When
        // attachToParent is true, parent must be non-null for the addView below.
        View view = inflater.inflate(R.layout.didomi_view_vendor_detail_footer, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static VendorDetailFooterBinding bind(View view) {
        // Each lookup assigns its id to this variable first, so the exception names the id that
        // failed; a missing R.id.button_vendor_save reports that name.
        int id = 0;
        TextView vendorsSubtext = ViewBindings.findChildViewById(view, id = R.id.vendors_subtext);
        if (vendorsSubtext == null) {
            throw missing(view, id);
        }
        Button buttonSave = ViewBindings.findChildViewById(view, id = R.id.button_vendor_save);
        if (buttonSave == null) {
            throw missing(view, id);
        }
        ImageView footerLogo = ViewBindings.findChildViewById(view, id = R.id.image_footer_logo);
        if (footerLogo == null) {
            throw missing(view, id);
        }
        // The cast requires the layout's root to be a LinearLayout; any other root type throws
        // ClassCastException here.
        return new VendorDetailFooterBinding((LinearLayout) view, vendorsSubtext, buttonSave, footerLogo);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}

/*
 * View binding for the didomi_view_header layout, which has a FrameLayout root holding a logo
 * ImageView and a title TextView. inflate creates the view and then delegates to bind. bind looks
 * up each child by ID and fails fast if one is absent, so callers get either a fully populated
 * binding or an exception.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class HeaderViewBinding implements androidx.viewbinding.ViewBinding {

    private final FrameLayout root;
    public final ImageView logoImage;
    public final TextView titleText;

    private HeaderViewBinding(FrameLayout root, ImageView logoImage, TextView titleText) {
        this.root = root;
        this.logoImage = logoImage;
        this.titleText = titleText;
    }

    @Override
    public FrameLayout getRoot() {
        return this.root;
    }

    /**
     * The parent is passed to the inflater so the root gets the correct layout params, but
     * attachment is done by hand. If attachToParent is true, parent must not be null, or addView
     * throws.
     */
    public static HeaderViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_view_header, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return HeaderViewBinding.bind(v);
    }

    /**
     * Children are checked in a fixed order, and id always holds the last ID tried. Example: if
     * the logo is found but the title is missing, id is text_header_title when the lookup fails.
     */
    public static HeaderViewBinding bind(View rootView) {
        int id = R.id.image_header_logo;
        ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (logoImage != null) {
            id = R.id.text_header_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                return new HeaderViewBinding((FrameLayout) rootView, logoImage, titleText);
            }
        }
        // Resolving the resource name gives a readable message for whichever lookup failed first.
        // Casting rootView to FrameLayout above throws ClassCastException if the layout root has
        // another type.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

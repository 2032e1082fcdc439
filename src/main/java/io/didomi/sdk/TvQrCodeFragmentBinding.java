/*
 * View binding for the didomi_fragment_tv_qr_code layout, whose ConstraintLayout root holds an
 * ImageView and subtitle and title TextViews. inflate inflates the view and optionally attaches
 * it, then bind resolves each child by ID in order. The result is a complete binding, or a
 * NullPointerException naming the first missing view.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class TvQrCodeFragmentBinding implements androidx.viewbinding.ViewBinding {

    private final ConstraintLayout root;
    public final ImageView logoImage;
    /**
     * Refers to the same object as root, because bind passes the cast root for both constructor
     * arguments.
     */
    public final ConstraintLayout container;
    public final TextView subtitleText;
    public final TextView titleText;

    private TvQrCodeFragmentBinding(ConstraintLayout root, ImageView logoImage, ConstraintLayout container, TextView subtitleText, TextView titleText) {
        this.root = root;
        this.logoImage = logoImage;
        this.container = container;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static TvQrCodeFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_fragment_tv_qr_code, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return TvQrCodeFragmentBinding.bind(v);
    }

    /**
     * The image found under image_ctv_qr_code is exposed as logoImage. Lookup order is image,
     * subtitle, then title, and each later lookup runs only if the earlier ones succeeded.
     */
    public static TvQrCodeFragmentBinding bind(View rootView) {
        int id = R.id.image_ctv_qr_code;
        ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (logoImage != null) {
            // The root cast happens only after the image is found, so a missing image is reported
            // before a wrong root type can surface.
            ConstraintLayout container = (ConstraintLayout) rootView;
            id = R.id.text_ctv_qr_code_subtitle;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText != null) {
                id = R.id.text_ctv_qr_code_title;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    return new TvQrCodeFragmentBinding(container, logoImage, container, subtitleText, titleText);
                }
            }
        }
        // id holds the last ID tried. Example: image and subtitle present, title missing gives
        // text_ctv_qr_code_title in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

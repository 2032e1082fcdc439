/*
 * Binds a switch item layout with a ConstraintLayout root to its status, subtitle and title
 * TextViews. bind resolves the three IDs in that order and throws a NullPointerException naming
 * the first missing one, so the constructor runs only when all three are found. Callers pass in a
 * root they have already inflated, since this class has only bind.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class TvSwitchItemBinding implements androidx.viewbinding.ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView statusText;

    public final TextView subtitleText;

    public final TextView titleText;

    private TvSwitchItemBinding(
            final ConstraintLayout rootView,
            final TextView statusText,
            final TextView subtitleText,
            final TextView titleText) {
        this.rootView = rootView;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup's cast throws ClassCastException if the view under that ID is not a TextView,
     * and the final cast requires a ConstraintLayout root.
     */
    public static TvSwitchItemBinding bind(final View rootView) {
        var _rootView_id = R.id.text_switch_tv_item_status;
        final var statusText = (TextView) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (statusText == null) {
            // getResourceName turns the numeric ID into a readable resource name for the message;
            // it is called only on the failure path.
            final var missingId = rootView.getResources().getResourceName(R.id.text_switch_tv_item_status);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.text_switch_tv_item_subtitle;
        final var subtitleText = (TextView) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (subtitleText == null) {
            final var missingId =
                    rootView.getResources().getResourceName(R.id.text_switch_tv_item_subtitle);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.text_switch_tv_item_title;
        final var titleText = (TextView) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (titleText == null) {
            final var missingId = rootView.getResources().getResourceName(R.id.text_switch_tv_item_title);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new TvSwitchItemBinding(
                (ConstraintLayout) rootView, statusText, subtitleText, titleText);
    }
}

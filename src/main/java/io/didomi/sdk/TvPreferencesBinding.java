/*
 * Binds a preferences layout with a ConstraintLayout root to typed fields: five buttons, a logo
 * ImageView and a divider View. bind looks up each child by ID and throws a NullPointerException
 * naming the missing resource if any lookup fails. It builds the binding only after every lookup
 * succeeds, so a built instance has every field set. This class offers only bind, so callers
 * inflate the layout themselves and pass its root in.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class TvPreferencesBinding implements androidx.viewbinding.ViewBinding {
    /**
     * The root passed to bind, returned by getRoot; the cast in bind requires it to be a
     * ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final Button agreeButton;

    public final Button disagreeButton;

    public final Button saveButton;

    public final Button tabPurposeButton;

    public final Button tabVendorButton;

    public final ImageView logo;

    public final View divider;

    private TvPreferencesBinding(
            final ConstraintLayout rootView,
            final Button agreeButton,
            final Button disagreeButton,
            final Button saveButton,
            final Button tabPurposeButton,
            final Button tabVendorButton,
            final ImageView logo,
            final View divider) {
        this.rootView = rootView;
        this.agreeButton = agreeButton;
        this.disagreeButton = disagreeButton;
        this.saveButton = saveButton;
        this.tabPurposeButton = tabPurposeButton;
        this.tabVendorButton = tabVendorButton;
        this.logo = logo;
        this.divider = divider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run in a fixed order and the first missing view ends the bind, so the error names
     * only that ID even if later ones are absent too. The root cast happens last, after all
     * lookups pass.
     */
    public static TvPreferencesBinding bind(final View rootView) {
        // _rootView_id is reused for each lookup, while the error path reads the R.id constant
        // directly rather than this variable.
        var _rootView_id = R.id.button_ctv_preferences_agree;
        // findChildViewById searches the children of rootView; the cast throws ClassCastException
        // if the view under this ID is not a Button.
        final var agreeButton = (Button) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (agreeButton == null) {
            // getResourceName turns the integer ID into its package:type/entry name, so the
            // message shows a readable name rather than a number; it runs only on the failure
            // path.
            final var missingId = rootView.getResources().getResourceName(R.id.button_ctv_preferences_agree);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.button_ctv_preferences_disagree;
        final var disagreeButton = (Button) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (disagreeButton == null) {
            final var missingId =
                    rootView.getResources().getResourceName(R.id.button_ctv_preferences_disagree);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.button_ctv_preferences_save;
        final var saveButton = (Button) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (saveButton == null) {
            final var missingId = rootView.getResources().getResourceName(R.id.button_ctv_preferences_save);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.button_ctv_preferences_tab_purpose;
        final var tabPurposeButton = (Button) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (tabPurposeButton == null) {
            final var missingId =
                    rootView.getResources().getResourceName(R.id.button_ctv_preferences_tab_purpose);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.button_ctv_preferences_tab_vendor;
        final var tabVendorButton = (Button) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (tabVendorButton == null) {
            final var missingId = rootView.getResources().getResourceName(R.id.button_ctv_preferences_tab_vendor);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.image_ctv_preferences_logo;
        final var logo = (ImageView) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (logo == null) {
            final var missingId = rootView.getResources().getResourceName(R.id.image_ctv_preferences_logo);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.view_ctv_preferences_divider;
        // No cast is needed, since the field accepts any View.
        final View divider = ViewBindings.findChildViewById(rootView, _rootView_id);
        if (divider == null) {
            final var missingId = rootView.getResources().getResourceName(R.id.view_ctv_preferences_divider);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Reached only when all seven lookups succeeded.
        return new TvPreferencesBinding(
                (ConstraintLayout) rootView,
                agreeButton,
                disagreeButton,
                saveButton,
                tabPurposeButton,
                tabVendorButton,
                logo,
                divider);
    }
}

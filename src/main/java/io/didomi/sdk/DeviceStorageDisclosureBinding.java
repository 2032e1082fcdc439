/*
 * Binds the sheet that pages through device storage disclosures: the header, close button, a
 * bottom divider, and previous and next buttons inside a LinearLayout root. inflate builds the
 * tree, adds it to parent on request and defers to bind. bind looks up each child in turn and
 * stops at the first one missing, throwing an exception built by missing. The constructor only
 * stores the views it is given.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBindings;
import io.didomi.sdk.view.mobile.HeaderView;

/** Binding for didomi_fragment_device_storage_disclosures: the sheet that pages through a vendor's device storage disclosures. */
public final class DeviceStorageDisclosureBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayout root;
    public final HeaderView disclosureHeader;
    public final AppCompatImageButton closeButton;
    public final View viewDisclosuresBottomDivider;
    public final Button disclosurePrevious;
    public final Button disclosureNext;

    private DeviceStorageDisclosureBinding(LinearLayout root, HeaderView disclosureHeader, AppCompatImageButton closeButton, View viewDisclosuresBottomDivider, Button disclosurePrevious, Button disclosureNext) {
        this.root = root;
        this.disclosureHeader = disclosureHeader;
        this.closeButton = closeButton;
        this.viewDisclosuresBottomDivider = viewDisclosuresBottomDivider;
        this.disclosurePrevious = disclosurePrevious;
        this.disclosureNext = disclosureNext;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static DeviceStorageDisclosureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.didomi_fragment_device_storage_disclosures, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static DeviceStorageDisclosureBinding bind(View view) {
        // id always holds the last id looked up, because each lookup assigns it inline. This lets
        // missing name exactly the view that was not found. For example, if the header is present
        // but the close button is absent, id equals R.id.button_disclosure_close when missing is
        // called.
        int id = 0;
        HeaderView disclosureHeader = ViewBindings.findChildViewById(view, id = R.id.disclosure_header);
        if (disclosureHeader == null) {
            throw missing(view, id);
        }
        AppCompatImageButton closeButton = ViewBindings.findChildViewById(view, id = R.id.button_disclosure_close);
        if (closeButton == null) {
            throw missing(view, id);
        }
        View viewDisclosuresBottomDivider = ViewBindings.findChildViewById(view, id = R.id.view_disclosures_bottom_divider);
        if (viewDisclosuresBottomDivider == null) {
            throw missing(view, id);
        }
        Button disclosurePrevious = ViewBindings.findChildViewById(view, id = R.id.button_disclosure_previous);
        if (disclosurePrevious == null) {
            throw missing(view, id);
        }
        Button disclosureNext = ViewBindings.findChildViewById(view, id = R.id.button_disclosure_next);
        if (disclosureNext == null) {
            throw missing(view, id);
        }
        // This line is reached only when all five children were found. The cast needs the layout's
        // root to be a LinearLayout.
        return new DeviceStorageDisclosureBinding((LinearLayout) view, disclosureHeader, closeButton, viewDisclosuresBottomDivider, disclosurePrevious, disclosureNext);
    }

    /**
     * Returning the exception instead of throwing it lets each caller write throw missing(...), so
     * the compiler sees that the branch ends there.
     */
    private static NullPointerException missing(View view, int id) {
        // getResourceName turns the numeric id into its package:type/entry name, and it throws
        // itself if no resource has that id.
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}

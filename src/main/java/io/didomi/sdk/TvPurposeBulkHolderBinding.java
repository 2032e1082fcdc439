/*
 * View binding for the didomi_holder_tv_purpose_bulk layout, a LinearLayout row with a status
 * TextView and a title TextView. inflate creates the view and optionally attaches it, then bind
 * looks up the two children by ID and builds the binding. A missing child produces a
 * NullPointerException naming that view's resource.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TvPurposeBulkHolderBinding implements androidx.viewbinding.ViewBinding {

    private final LinearLayout root;
    public final TextView statusText;
    public final TextView titleText;

    private TvPurposeBulkHolderBinding(LinearLayout root, TextView statusText, TextView titleText) {
        this.root = root;
        this.statusText = statusText;
        this.titleText = titleText;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * The parent supplies layout params during inflation, and the view is attached afterwards only
     * when asked. A null parent with attachToParent true makes addView throw.
     */
    public static TvPurposeBulkHolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_holder_tv_purpose_bulk, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return TvPurposeBulkHolderBinding.bind(v);
    }

    /**
     * Status is checked before title. The root is cast to LinearLayout only after both are found,
     * so a wrong root type shows up as ClassCastException, not as a missing view.
     */
    public static TvPurposeBulkHolderBinding bind(View rootView) {
        int id = R.id.text_ctv_purpose_bulk_status;
        TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (statusText != null) {
            id = R.id.text_ctv_purpose_bulk_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                return new TvPurposeBulkHolderBinding((LinearLayout) rootView, statusText, titleText);
            }
        }
        // Because id is reassigned before each lookup, the message names the first missing ID.
        // Example: status present, title absent gives text_ctv_purpose_bulk_title.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

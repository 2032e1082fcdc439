/*
 * View binding for the didomi_holder_tv_purpose_data_processing_header layout, whose root is
 * itself the single TextView. bind performs no child lookups, so the only checks are a null check
 * and the cast to TextView.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TvPurposeDataProcessingHeaderBinding implements androidx.viewbinding.ViewBinding {

    private final TextView root;

    private TvPurposeDataProcessingHeaderBinding(TextView root) {
        this.root = root;
    }

    @Override
    public TextView getRoot() {
        return this.root;
    }

    public static TvPurposeDataProcessingHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_holder_tv_purpose_data_processing_header, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return TvPurposeDataProcessingHeaderBinding.bind(v);
    }

    /**
     * A null rootView throws a NullPointerException with the message "rootView". A non-null view
     * that is not a TextView fails the cast with ClassCastException.
     */
    public static TvPurposeDataProcessingHeaderBinding bind(View rootView) {
        if (rootView != null) {
            return new TvPurposeDataProcessingHeaderBinding((TextView) rootView);
        }
        throw new NullPointerException("rootView");
    }
}

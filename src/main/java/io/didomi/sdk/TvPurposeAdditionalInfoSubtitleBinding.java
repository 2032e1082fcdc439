/*
 * Binding for a layout that is a single TextView; it holds just that root and looks up no
 * children.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Binding for didomi_holder_tv_purpose_additional_info_subtitle. */
public final class TvPurposeAdditionalInfoSubtitleBinding implements androidx.viewbinding.ViewBinding {
    private final TextView root;

    private TvPurposeAdditionalInfoSubtitleBinding(TextView root) {
        this.root = root;
    }

    @Override
    public TextView getRoot() {
        return root;
    }

    public static TvPurposeAdditionalInfoSubtitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing attachToParent true with a null parent fails at addView, since the inflation
        // step never attaches.
        View v = inflater.inflate(R.layout.didomi_holder_tv_purpose_additional_info_subtitle, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static TvPurposeAdditionalInfoSubtitleBinding bind(View rootView) {
        // The cast is the whole bind step; any root that is not a TextView fails with
        // ClassCastException.
        return new TvPurposeAdditionalInfoSubtitleBinding((TextView) rootView);
    }
}

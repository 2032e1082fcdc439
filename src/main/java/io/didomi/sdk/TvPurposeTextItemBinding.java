/*
 * Binds a text item layout: a LinearLayout root and a required TextView child found by id. bind
 * throws a NullPointerException naming the id when that child is absent.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Binding for didomi_holder_tv_purpose_text_item. */
public final class TvPurposeTextItemBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayout root;
    public final TextView textView;

    private TvPurposeTextItemBinding(LinearLayout root, TextView textView) {
        this.root = root;
        this.textView = textView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static TvPurposeTextItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_holder_tv_purpose_text_item, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static TvPurposeTextItemBinding bind(View rootView) {
        // findViewById also checks the root, but the root is then cast to LinearLayout, so only a
        // child TextView can satisfy both steps.
        TextView textView = rootView.findViewById(R.id.text_ctv_purpose_text_item);
        if (textView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.text_ctv_purpose_text_item));
        // The TextView lookup runs first, so an absent child is reported before a wrong root type.
        return new TvPurposeTextItemBinding((LinearLayout) rootView, textView);
    }
}

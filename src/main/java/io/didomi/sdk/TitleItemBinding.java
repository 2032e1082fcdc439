/*
 * Gives typed access to the title text of the didomi_holder_tv_purpose_detail_title layout.
 * inflate passes the view to bind. bind finds the title with findViewById and requires the root to
 * be a LinearLayout.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Binding for didomi_holder_tv_purpose_detail_title. */
public final class TitleItemBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayout root;
    public final TextView textTitle;

    private TitleItemBinding(LinearLayout root, TextView textTitle) {
        this.root = root;
        this.textTitle = textTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static TitleItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_holder_tv_purpose_detail_title, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static TitleItemBinding bind(View rootView) {
        TextView textTitle = rootView.findViewById(R.id.text_ctv_purpose_detail_title);
        // A missing title throws with the ID's resource name before the root is cast, so a layout
        // without the title is reported as a missing view.
        if (textTitle == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.text_ctv_purpose_detail_title));
        // The cast comes after the lookup, so a layout with a title but a root that is not a
        // LinearLayout fails with a cast error instead.
        return new TitleItemBinding((LinearLayout) rootView, textTitle);
    }
}

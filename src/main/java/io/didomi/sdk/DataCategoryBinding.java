/*
 * View binding for the data category layout. inflate() creates the layout, and bind() finds its
 * description and title TextViews and throws if either is absent, so users of the binding can read
 * both fields without null checks.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class DataCategoryBinding implements androidx.viewbinding.ViewBinding {
    public final TextView description;
    private final LinearLayout rootView;
    public final TextView title;

    private DataCategoryBinding(LinearLayout linearLayout, TextView textView, TextView textView2) {
        this.rootView = linearLayout;
        this.description = textView;
        this.title = textView2;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static DataCategoryBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflating with attachToRoot false still lets the parent supply layout parameters.
        // Attaching is done separately below, so bind() receives the inflated view and not the
        // parent.
        View inflate = layoutInflater.inflate(R.layout.didomi_view_data_category, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static DataCategoryBinding bind(View view) {
        View findViewById;
        int i = R.id.text_data_category_description;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        // i is reassigned inside the condition only when the description was found, so the
        // exception names whichever ID failed first; a missing title, for example, reports
        // text_data_category_title.
        if (textView != null && (findViewById = ViewBindings.findChildViewById(view, i = R.id.text_data_category_title)) != null) {
            return new DataCategoryBinding((LinearLayout) view, textView, (TextView) findViewById);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

/*
 * View binding for the TV purpose vendors screen, whose only required child is the RecyclerView
 * list inside a FrameLayout root. inflate() creates the layout, and bind() checks for the list and
 * wraps the view.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class TvPurposeVendorsBinding implements androidx.viewbinding.ViewBinding {
    public final RecyclerView list;
    private final FrameLayout rootView;

    private TvPurposeVendorsBinding(FrameLayout frameLayout, RecyclerView recyclerView) {
        this.rootView = frameLayout;
        this.list = recyclerView;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static TvPurposeVendorsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot stays false so inflate() returns the new view itself. Attaching it manually
        // below lets bind() work on that view.
        View inflate = layoutInflater.inflate(R.layout.didomi_fragment_tv_purpose_vendors, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static TvPurposeVendorsBinding bind(View view) {
        int i = R.id.list_ctv_purpose_vendors;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
        if (recyclerView != null) {
            return new TvPurposeVendorsBinding((FrameLayout) view, recyclerView);
        }
        // Reached only when list_ctv_purpose_vendors is absent. The message carries its full
        // resource name, read from the view's resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

/*
 * View binding for the TV purposes screen: a FrameLayout root holding a RecyclerView list, created
 * by inflate() and checked by bind().
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class TvPurposesBinding implements androidx.viewbinding.ViewBinding {
    public final RecyclerView list;
    private final FrameLayout rootView;

    private TvPurposesBinding(FrameLayout frameLayout, RecyclerView recyclerView) {
        this.rootView = frameLayout;
        this.list = recyclerView;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static TvPurposesBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflating with the parent but without attaching returns the inflated view instead of the
        // parent. The view is attached below when z is true.
        View inflate = layoutInflater.inflate(R.layout.didomi_fragment_tv_purposes, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static TvPurposesBinding bind(View view) {
        int i = R.id.list_ctv_purpose;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
        if (recyclerView != null) {
            return new TvPurposesBinding((FrameLayout) view, recyclerView);
        }
        // Thrown when list_ctv_purpose is absent and names it by its resource name. The
        // FrameLayout cast above throws ClassCastException for any other root type.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}

/*
 * Binds the TV purpose additional-info screen, a FrameLayout holding one RecyclerView. inflate
 * builds the tree, adds it to parent on request and hands it to bind. bind can also wrap a tree
 * that was inflated elsewhere.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

/** Binding for didomi_fragment_tv_purpose_additional_info. */
public final class CtvPurposeListBinding implements androidx.viewbinding.ViewBinding {
    private final FrameLayout root;
    public final RecyclerView recyclerView;

    private CtvPurposeListBinding(FrameLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static CtvPurposeListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_fragment_tv_purpose_additional_info, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static CtvPurposeListBinding bind(View rootView) {
        // View.findViewById searches the root and all its descendants, so the list may sit at any
        // depth.
        RecyclerView recyclerView = rootView.findViewById(R.id.list_ctv_purpose_additional_info);
        // The message names the id through getResourceName, which gives its package:type/entry
        // name rather than the bare number.
        if (recyclerView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.list_ctv_purpose_additional_info));
        // The cast needs the layout's root to be a FrameLayout, which getRoot's return type
        // promises.
        return new CtvPurposeListBinding((FrameLayout) rootView, recyclerView);
    }
}

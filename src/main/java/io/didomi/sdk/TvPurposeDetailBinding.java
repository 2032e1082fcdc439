/*
 * Binds the purpose detail layout: a KeyInterceptFrameLayout root with one required RecyclerView
 * child. inflate creates the tree and defers to bind, which finds the list and fails if it is
 * absent.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import io.didomi.sdk.view.ctv.KeyInterceptFrameLayout;
import androidx.recyclerview.widget.RecyclerView;

/** Binding for didomi_fragment_tv_purpose_detail. */
public final class TvPurposeDetailBinding implements androidx.viewbinding.ViewBinding {
    private final KeyInterceptFrameLayout root;
    public final RecyclerView recyclerView;

    private TvPurposeDetailBinding(KeyInterceptFrameLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @Override
    public KeyInterceptFrameLayout getRoot() {
        return root;
    }

    public static TvPurposeDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_fragment_tv_purpose_detail, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static TvPurposeDetailBinding bind(View rootView) {
        // View.findViewById also matches the root itself, unlike ViewBindings.findChildViewById
        // used in other bindings, which searches only descendants.
        RecyclerView recyclerView = rootView.findViewById(R.id.list_ctv_purpose_detail);
        if (recyclerView == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.list_ctv_purpose_detail));
        // The root must be a KeyInterceptFrameLayout or this cast throws ClassCastException; the
        // cast runs only after the list check passes.
        return new TvPurposeDetailBinding((KeyInterceptFrameLayout) rootView, recyclerView);
    }
}

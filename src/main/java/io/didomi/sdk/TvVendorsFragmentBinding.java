/*
 * Binds the vendors fragment layout, a FrameLayout holding one RecyclerView. inflate creates the
 * root and optionally attaches it, and bind finds the list, throwing a NullPointerException that
 * names its ID if it is absent.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class TvVendorsFragmentBinding implements androidx.viewbinding.ViewBinding {
    private final FrameLayout rootView;

    public final RecyclerView list;

    private TvVendorsFragmentBinding(
            final FrameLayout rootView,
            final RecyclerView list) {
        this.rootView = rootView;
        this.list = list;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static TvVendorsFragmentBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        final var root = inflater.inflate(R.layout.didomi_fragment_tv_vendors, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TvVendorsFragmentBinding bind(final View rootView) {
        // The ID is passed directly, with no _rootView_id variable; the cast throws
        // ClassCastException if the view under that ID is not a RecyclerView.
        final var list = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.list_ctv_vendor);
        if (list == null) {
            final var missingId =
                    rootView.getResources().getResourceName(R.id.list_ctv_vendor);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a FrameLayout for this cast to succeed.
        return new TvVendorsFragmentBinding(
                (FrameLayout) rootView, list);
    }
}

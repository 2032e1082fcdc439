/*
 * Wraps the root of the didomi_holder_header layout without looking up any child, so callers reach
 * the row only through getRoot.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ItemHeaderBinding implements androidx.viewbinding.ViewBinding {
    private final View rootView;

    private ItemHeaderBinding(View view) {
        this.rootView = view;
    }

    public static ItemHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.didomi_holder_header, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemHeaderBinding bind(View view) {
        // A null view throws a NullPointerException with the message rootView instead of yielding
        // a binding with no root.
        if (view != null) {
            return new ItemHeaderBinding(view);
        }
        throw new NullPointerException("rootView");
    }
}

/*
 * Wraps the didomi_view_themed_item layout, whose root is the text view itself, so rootView and
 * textView hold the same object.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Binding for one themed text item: the root is the TextView itself.
 */
public final class ThemedItemBinding implements androidx.viewbinding.ViewBinding {
    private final TextView rootView;

    public final TextView textView;

    private ThemedItemBinding(TextView rootView) {
        this.rootView = rootView;
        this.textView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static ThemedItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.didomi_view_themed_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ThemedItemBinding bind(View rootView) {
        // instanceof is false for null, so a null root and a root that is not a TextView both
        // throw a NullPointerException with the message rootView instead of a cast error.
        if (!(rootView instanceof TextView)) {
            throw new NullPointerException("rootView");
        }
        return new ThemedItemBinding((TextView) rootView);
    }
}

/*
 * Wraps the didomi_holder_tv_purpose_section layout, whose root is itself the TextView that
 * getRoot returns. inflate lends the parent for layout parameters, adds the view only on request,
 * and passes it to bind.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Binding for didomi_holder_tv_purpose_section. */
public final class TextViewBinding implements androidx.viewbinding.ViewBinding {
    private final TextView root;

    private TextViewBinding(TextView root) {
        this.root = root;
    }

    @Override
    public TextView getRoot() {
        return root;
    }

    public static TextViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.didomi_holder_tv_purpose_section, parent, false);
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    public static TextViewBinding bind(View rootView) {
        // A root of any other type fails this cast.
        return new TextViewBinding((TextView) rootView);
    }
}

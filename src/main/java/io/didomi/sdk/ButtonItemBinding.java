/*
 * Wraps didomi_holder_purpose_button, whose root is itself a Button, as an ItemBinding. inflate
 * builds the layout and adds it to parent only when asked. getRoot returns that button.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import binding.ItemBinding;

/** View binding for didomi_holder_purpose_button: a single button row (a link to another screen). */
public final class ButtonItemBinding implements ItemBinding {
    private final Button rootView;

    private ButtonItemBinding(Button rootView) {
        this.rootView = rootView;
    }

    @Override
    public Button getRoot() {
        return rootView;
    }

    public static ButtonItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.didomi_holder_purpose_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast needs the layout's root to be a Button; any other root type throws
        // ClassCastException.
        return new ButtonItemBinding((Button) root);
    }
}

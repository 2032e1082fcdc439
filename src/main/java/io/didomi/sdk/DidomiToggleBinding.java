/*
 * Binds the three-state toggle's layout, a FrameLayout holding a background view and an icon.
 * inflate builds the tree, adds it to parent on request and defers to bind. bind looks up the
 * background and then the icon, and throws an exception naming the first one missing. The
 * constructor exposes the root twice, as rootView and as toggleContainer.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Binding for the three-state toggle: a FrameLayout root holding the background and the icon.
 */
public final class DidomiToggleBinding implements androidx.viewbinding.ViewBinding {
    private final FrameLayout rootView;

    public final FrameLayout toggleContainer;

    public final View toggleBackground;

    public final ImageView toggleIcon;

    private DidomiToggleBinding(FrameLayout rootView, View toggleBackground, ImageView toggleIcon) {
        this.rootView = rootView;
        // toggleContainer and rootView are the same FrameLayout, reachable under both names.
        this.toggleContainer = rootView;
        this.toggleBackground = toggleBackground;
        this.toggleIcon = toggleIcon;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static DidomiToggleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.didomi_view_toggle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DidomiToggleBinding bind(View rootView) {
        // id tracks the view being looked up, so on failure it names the missing one. For example,
        // if the background is found but the icon is not, id has already moved to
        // didomi_toggle_icon when the message is built.
        int id = R.id.didomi_toggle_background;
        View toggleBackground = ViewBindings.findChildViewById(rootView, id);
        if (toggleBackground != null) {
            id = R.id.didomi_toggle_icon;
            ImageView toggleIcon = ViewBindings.findChildViewById(rootView, id);
            if (toggleIcon != null) {
                // The binding is returned only when both views exist. The cast needs the layout's
                // root to be a FrameLayout.
                return new DidomiToggleBinding((FrameLayout) rootView, toggleBackground, toggleIcon);
            }
        }
        // Only a failed lookup reaches this line. getResourceName gives the readable
        // package:type/entry name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

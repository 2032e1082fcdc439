/*
 * Binds the TV notice activity layout, a FrameLayout root holding the notice container and a
 * background view. inflate takes no parent, so the inflater never attaches this view anywhere.
 */
package io.didomi.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Binding for didomi_activity_tv_notice: the dimming background and the notice's container. */
public final class TvNoticeBinding implements ViewBinding {

    private final FrameLayout root;
    public final FrameLayout containerCtvNotice;
    public final View viewCtvNoticeBackground;

    private TvNoticeBinding(FrameLayout root, FrameLayout containerCtvNotice, View viewCtvNoticeBackground) {
        this.root = root;
        this.containerCtvNotice = containerCtvNotice;
        this.viewCtvNoticeBackground = viewCtvNoticeBackground;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static TvNoticeBinding inflate(LayoutInflater inflater) {
        // With a null parent, the inflater ignores the root's layout_ attributes from the XML.
        return bind(inflater.inflate(R.layout.didomi_activity_tv_notice, null, false));
    }

    public static TvNoticeBinding bind(View rootView) {
        // id always holds the id looked up last, so the exception below names the container when
        // that is absent, and the background when only the background is absent.
        int id = R.id.container_ctv_notice_primary;
        FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = R.id.view_ctv_notice_background;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background != null) {
                return new TvNoticeBinding((FrameLayout) rootView, container, background);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

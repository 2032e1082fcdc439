/*
 * Binds the notice header's close cross and disagree link, and hosts require, the shared lookup
 * that the other notice, vendor and purpose bindings call from their constructors. Each
 * constructor calls require once per field. The first absent child therefore aborts construction
 * with a NullPointerException.
 */
package io.didomi.sdk;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding for didomi_view_notice_header: the notice's close cross and disagree link. */
public final class NoticeHeaderBinding implements ViewBinding {
    private final View rootView;
    public final AppCompatImageButton buttonNoticeHeaderDisagreeCross;
    public final AppCompatButton buttonNoticeHeaderDisagreeLink;

    private NoticeHeaderBinding(View root) {
        rootView = root;
        buttonNoticeHeaderDisagreeCross = require(root, R.id.button_notice_header_disagree_cross);
        buttonNoticeHeaderDisagreeLink = require(root, R.id.button_notice_header_disagree_link);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static NoticeHeaderBinding bind(View root) {
        return new NoticeHeaderBinding(root);
    }

    /** The notice bindings' lookup: the child with [id], or the "missing required view" error. */
    static <T extends View> T require(View root, int id) {
        // T is inferred from the assignment target, so a view found with the wrong type fails with
        // a cast error in the caller rather than here.
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // The message holds the resource name of the missing ID, read from the root's
            // resources.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}

/*
 * Binds the user info fragment layout, a ConstraintLayout root, to eight typed children: a close
 * button, a content LinearLayout and FrameLayout, a copied image button and text, a HeaderView, a
 * ScrollView and a title TextView. inflate creates the layout, attaches it to the parent when
 * asked, and passes the root to bind. bind looks up each child in a fixed order and throws a
 * NullPointerException naming the first missing ID, so a constructed binding has all eight fields
 * set.
 */
package io.didomi.sdk;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.didomi.sdk.view.mobile.HeaderView;

public final class UserInfoFragmentBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Returned by getRoot; the cast in bind fixes its type as ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final AppCompatImageButton closeButton;

    public final LinearLayout content;

    public final FrameLayout contentFrame;

    public final AppCompatImageButton copiedImage;

    public final TextView copiedText;

    public final HeaderView header;

    public final ScrollView scroll;

    public final TextView titleText;

    private UserInfoFragmentBinding(
            final ConstraintLayout rootView,
            final AppCompatImageButton closeButton,
            final LinearLayout content,
            final FrameLayout contentFrame,
            final AppCompatImageButton copiedImage,
            final TextView copiedText,
            final HeaderView header,
            final ScrollView scroll,
            final TextView titleText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.content = content;
        this.contentFrame = contentFrame;
        this.copiedImage = copiedImage;
        this.copiedText = copiedText;
        this.header = header;
        this.scroll = scroll;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static UserInfoFragmentBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent, final boolean attachToParent) {
        // The parent supplies layout params during inflation, but attachment waits for the
        // explicit addView, so bind always receives the inflated root itself rather than the
        // parent.
        final var root = inflater.inflate(R.layout.didomi_fragment_user_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order is close button, content, content frame, copied image, copied text, header,
     * scroll, title; if several are missing, only the first in this order is reported.
     */
    public static UserInfoFragmentBinding bind(final View rootView) {
        var _rootView_id = R.id.button_user_info_header_close;
        // closeButton and copiedImage are both cast to AppCompatImageButton, so a plain ImageView
        // under either ID would make the cast throw ClassCastException.
        final var closeButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (closeButton == null) {
            final var missingId =
                    rootView.getResources().getResourceName(R.id.button_user_info_header_close);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.user_info_content;
        final var content = (LinearLayout) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (content == null) {
            final var missingId = rootView.getResources().getResourceName(R.id.user_info_content);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.user_info_content_frame;
        final var contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (contentFrame == null) {
            final var missingId = rootView.getResources().getResourceName(R.id.user_info_content_frame);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.user_info_copied_image;
        final var copiedImage = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (copiedImage == null) {
            final var missingId = rootView.getResources().getResourceName(R.id.user_info_copied_image);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.user_info_copied_text;
        final var copiedText = (TextView) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (copiedText == null) {
            final var missingId = rootView.getResources().getResourceName(R.id.user_info_copied_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.user_info_header;
        // The view under this ID must be a HeaderView or a subclass of it, or the cast throws.
        final var header = (HeaderView) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (header == null) {
            final var missingId = rootView.getResources().getResourceName(R.id.user_info_header);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.user_info_scroll;
        final var scroll = (ScrollView) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (scroll == null) {
            final var missingId = rootView.getResources().getResourceName(R.id.user_info_scroll);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        _rootView_id = R.id.user_info_title;
        final var titleText = (TextView) ViewBindings.findChildViewById(rootView, _rootView_id);
        if (titleText == null) {
            final var missingId = rootView.getResources().getResourceName(R.id.user_info_title);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Reached only when all eight lookups succeed; the root must be a ConstraintLayout for the
        // cast to pass.
        return new UserInfoFragmentBinding(
                (ConstraintLayout) rootView,
                closeButton,
                content,
                contentFrame,
                copiedImage,
                copiedText,
                header,
                scroll,
                titleText);
    }
}

/*
 * Binds the ply_activity_tv_link layout, a LinearLayout holding an ImageView and two TextViews
 * looked up by ID. bind checks qrCode, title and url in that order and stops at the first absent
 * one. If several are absent, the exception names only the earliest.
 */
package io.fenteno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.fenteno.R;

public final class PlyActivityTvLinkBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView qrCode;

  public final TextView title;

  public final TextView url;

  private PlyActivityTvLinkBinding(
      LinearLayout rootView,
      ImageView qrCode,
      TextView title,
      TextView url
  ) {
    this.rootView = rootView;
    this.qrCode = qrCode;
    this.title = title;
    this.url = url;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PlyActivityTvLinkBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PlyActivityTvLinkBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ply_activity_tv_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlyActivityTvLinkBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.qrCode;
      ImageView qrCode = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.url;
      TextView url = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (url == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children are found. A root of
      // another type with all children present fails here with ClassCastException rather than the
      // missing-view exception.
      return new PlyActivityTvLinkBinding((LinearLayout) rootView, qrCode, title, url);
    }
    // id still holds the last ID assigned before the break, which is the one whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

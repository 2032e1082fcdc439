/*
 * Binds the TV list row, a ConstraintLayout holding an arrow image and a title text. inflate
 * builds the row and bind looks up both children, returning the binding or throwing with the first
 * missing id.
 */
package io.fenteno.databinding;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.fenteno.R;

/**
 * This row exposes only an arrow and a title. Callers needing image or description views must use
 * a different binding class.
 */
public final class PlyItemSubscriptionListTvBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView subscriptionArrow;

  @NonNull
  public final TextView subscriptionTitle;

  private PlyItemSubscriptionListTvBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView subscriptionArrow, @NonNull TextView subscriptionTitle) {
    this.rootView = rootView;
    this.subscriptionArrow = subscriptionArrow;
    this.subscriptionTitle = subscriptionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlyItemSubscriptionListTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlyItemSubscriptionListTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the row root unattached so bind searches within it, and parent only lends layout
    // params.
    View root = inflater.inflate(R.layout.ply_item_subscription_list_tv, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlyItemSubscriptionListTvBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The arrow is searched first. If it is missing, the break leaves id on subscriptionArrow and
    // the title is never looked up.
    missingId: {
      id = R.id.subscriptionArrow;
      ImageView subscriptionArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionArrow == null) {
        break missingId;
      }

      id = R.id.subscriptionTitle;
      TextView subscriptionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTitle == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The root must be a ConstraintLayout.
      return new PlyItemSubscriptionListTvBinding((ConstraintLayout) rootView, subscriptionArrow,
          subscriptionTitle);
    }
    // The message names the missing view by resource name, not by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

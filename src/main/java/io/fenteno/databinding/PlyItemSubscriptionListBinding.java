/*
 * Binds the views of one subscription list row: an arrow, an image, and title, description and
 * renew-date text, all under a ConstraintLayout root. inflate builds the row and bind finds all
 * five children, either returning the full binding or throwing with the first missing id.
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
 * Fields are final and assigned once, so a binding stays tied to the row it was created from.
 */
public final class PlyItemSubscriptionListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView subscriptionArrow;

  @NonNull
  public final TextView subscriptionDescription;

  @NonNull
  public final ImageView subscriptionImage;

  @NonNull
  public final TextView subscriptionRenewDate;

  @NonNull
  public final TextView subscriptionTitle;

  private PlyItemSubscriptionListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView subscriptionArrow, @NonNull TextView subscriptionDescription,
      @NonNull ImageView subscriptionImage, @NonNull TextView subscriptionRenewDate,
      @NonNull TextView subscriptionTitle) {
    this.rootView = rootView;
    this.subscriptionArrow = subscriptionArrow;
    this.subscriptionDescription = subscriptionDescription;
    this.subscriptionImage = subscriptionImage;
    this.subscriptionRenewDate = subscriptionRenewDate;
    this.subscriptionTitle = subscriptionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlyItemSubscriptionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlyItemSubscriptionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the row's own root for bind, and parent only provides layout params.
    View root = inflater.inflate(R.layout.ply_item_subscription_list, parent, false);
    // attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlyItemSubscriptionListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Searches in the order arrow, description, image, renew date, title. For example, a row
    // lacking both subscriptionImage and subscriptionTitle reports subscriptionImage, since the
    // break happens at the third lookup.
    missingId: {
      id = R.id.subscriptionArrow;
      ImageView subscriptionArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionArrow == null) {
        break missingId;
      }

      id = R.id.subscriptionDescription;
      TextView subscriptionDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDescription == null) {
        break missingId;
      }

      id = R.id.subscriptionImage;
      ImageView subscriptionImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionImage == null) {
        break missingId;
      }

      id = R.id.subscriptionRenewDate;
      TextView subscriptionRenewDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRenewDate == null) {
        break missingId;
      }

      id = R.id.subscriptionTitle;
      TextView subscriptionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTitle == null) {
        break missingId;
      }

      // Built only after all five lookups return non-null. The root must be a ConstraintLayout for
      // the cast to succeed.
      return new PlyItemSubscriptionListBinding((ConstraintLayout) rootView, subscriptionArrow,
          subscriptionDescription, subscriptionImage, subscriptionRenewDate, subscriptionTitle);
    }
    // Resolves the id held at break time to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

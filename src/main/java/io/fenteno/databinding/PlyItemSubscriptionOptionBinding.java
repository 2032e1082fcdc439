/*
 * Binds the views of one subscription option item: a detail container, a check image, price and
 * title texts and a progress bar, inside a FrameLayout root. inflate creates the item and bind
 * fetches all five children, failing with the first missing id so no half-built binding is
 * returned.
 */
package io.fenteno.databinding;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.fenteno.R;

/**
 * Every field is final and set in the single private constructor that bind calls.
 */
public final class PlyItemSubscriptionOptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as a LinearLayout, so the layout's element for this id must be that class or the cast
   * in bind throws.
   */
  @NonNull
  public final LinearLayout layoutOptionDetail;

  @NonNull
  public final ImageView optionCheck;

  @NonNull
  public final TextView optionPrice;

  @NonNull
  public final TextView optionTitle;

  @NonNull
  public final ProgressBar progressBar;

  private PlyItemSubscriptionOptionBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout layoutOptionDetail, @NonNull ImageView optionCheck,
      @NonNull TextView optionPrice, @NonNull TextView optionTitle,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.layoutOptionDetail = layoutOptionDetail;
    this.optionCheck = optionCheck;
    this.optionPrice = optionPrice;
    this.optionTitle = optionTitle;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlyItemSubscriptionOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlyItemSubscriptionOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the item's own root comes back for bind, and parent supplies only
    // layout params.
    View root = inflater.inflate(R.layout.ply_item_subscription_option, parent, false);
    // A true attachToParent with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlyItemSubscriptionOptionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run from layoutOptionDetail to progressBar. For example, if only optionPrice is
    // missing, the first two succeed, the third breaks, and the message names optionPrice.
    missingId: {
      id = R.id.layoutOptionDetail;
      LinearLayout layoutOptionDetail = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutOptionDetail == null) {
        break missingId;
      }

      id = R.id.optionCheck;
      ImageView optionCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (optionCheck == null) {
        break missingId;
      }

      id = R.id.optionPrice;
      TextView optionPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionPrice == null) {
        break missingId;
      }

      id = R.id.optionTitle;
      TextView optionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (optionTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The FrameLayout cast requires the option layout's root to be exactly that type or a
      // subclass.
      return new PlyItemSubscriptionOptionBinding((FrameLayout) rootView, layoutOptionDetail,
          optionCheck, optionPrice, optionTitle, progressBar);
    }
    // Resolves the id recorded before the break into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

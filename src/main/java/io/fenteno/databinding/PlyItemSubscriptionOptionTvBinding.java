/*
 * Holds typed references to the views of one subscription option item: a FrameLayout root with a
 * detail row, a check icon, price and title text, and a progress bar. The inflate methods build
 * the view tree from the layout resource and hand the root to bind. bind finds each child by id
 * and is the only path to the private constructor. If any child is absent, bind throws instead of
 * returning a partial binding.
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

import io.fenteno.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlyItemSubscriptionOptionTvBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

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

  private PlyItemSubscriptionOptionTvBinding(@NonNull FrameLayout rootView,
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
  public static PlyItemSubscriptionOptionTvBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlyItemSubscriptionOptionTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that the layout root itself is returned, not the
    // parent, and the attach step below stays explicit.
    View root = inflater.inflate(R.layout.ply_item_subscription_option_tv, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlyItemSubscriptionOptionTvBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id holds its resource id.
    int id;
    // Each break exits this labelled block, skipping the return and falling through to the error
    // report below.
    missingId: {
      id = R.id.layoutOptionDetail;
      LinearLayout layoutOptionDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptionDetail == null) {
        break missingId;
      }

      id = R.id.optionCheck;
      ImageView optionCheck = ViewBindings.findChildViewById(rootView, id);
      if (optionCheck == null) {
        break missingId;
      }

      id = R.id.optionPrice;
      TextView optionPrice = ViewBindings.findChildViewById(rootView, id);
      if (optionPrice == null) {
        break missingId;
      }

      id = R.id.optionTitle;
      TextView optionTitle = ViewBindings.findChildViewById(rootView, id);
      if (optionTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a FrameLayout and throws ClassCastException for
      // any other root type.
      return new PlyItemSubscriptionOptionTvBinding((FrameLayout) rootView, layoutOptionDetail,
          optionCheck, optionPrice, optionTitle, progressBar);
    }
    // Turns the numeric id into a readable resource name of the form package:id/name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

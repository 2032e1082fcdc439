/*
 * Holds typed references to the views of the TV subscriptions screen layout: a restore button, an
 * empty-state label, a grid of entries, a detail container and several text and image views.
 * inflate builds the tree and delegates to bind. bind resolves each required child in a fixed
 * order and builds the binding only when all nine are present. Otherwise it throws, naming the
 * first absent id.
 */
package io.fenteno.databinding;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.leanback.widget.VerticalGridView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.fenteno.R;

/**
 * Instances are immutable holders. All references come from one bind call and are never
 * reassigned.
 */
public final class PlyFragmentTvSubscriptionsBinding implements ViewBinding {
  /**
   * Exposed through getRoot. Its type constrains the layout, because bind casts whatever root it
   * receives to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonRestore;

  @NonNull
  public final FragmentContainerView detailFragment;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final ImageView imageSubscription;

  @NonNull
  public final TextView poweredByFenteno;

  /**
   * Despite its name, this field is declared and cast as a VerticalGridView, so the layout must
   * use that class for this id.
   */
  @NonNull
  public final VerticalGridView recyclerView;

  @NonNull
  public final TextView subscriptionDescription;

  @NonNull
  public final TextView subscriptionRenewDate;

  @NonNull
  public final TextView title;

  private PlyFragmentTvSubscriptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonRestore, @NonNull FragmentContainerView detailFragment,
      @NonNull TextView emptyLabel, @NonNull ImageView imageSubscription,
      @NonNull TextView poweredByFenteno, @NonNull VerticalGridView recyclerView,
      @NonNull TextView subscriptionDescription, @NonNull TextView subscriptionRenewDate,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonRestore = buttonRestore;
    this.detailFragment = detailFragment;
    this.emptyLabel = emptyLabel;
    this.imageSubscription = imageSubscription;
    this.poweredByFenteno = poweredByFenteno;
    this.recyclerView = recyclerView;
    this.subscriptionDescription = subscriptionDescription;
    this.subscriptionRenewDate = subscriptionRenewDate;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlyFragmentTvSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root is neither attached nor given parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlyFragmentTvSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root, which bind needs. With true,
    // inflate would return parent instead and the lookups would run against the wrong tree.
    View root = inflater.inflate(R.layout.ply_fragment_tv_subscriptions, parent, false);
    // addView is called on parent without a null check, so callers passing true must also pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlyFragmentTvSubscriptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in declaration order, and the first null leaves the block with id holding that
    // view's id. For example, when buttonRestore is absent the break happens on the first lookup,
    // and none of the other eight are searched.
    missingId: {
      id = R.id.buttonRestore;
      Button buttonRestore = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonRestore == null) {
        break missingId;
      }

      id = R.id.detailFragment;
      FragmentContainerView detailFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (detailFragment == null) {
        break missingId;
      }

      id = R.id.emptyLabel;
      TextView emptyLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyLabel == null) {
        break missingId;
      }

      id = R.id.imageSubscription;
      ImageView imageSubscription = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageSubscription == null) {
        break missingId;
      }

      id = R.id.poweredByFenteno;
      TextView poweredByFenteno = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (poweredByFenteno == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      VerticalGridView recyclerView = (VerticalGridView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subscriptionDescription;
      TextView subscriptionDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDescription == null) {
        break missingId;
      }

      id = R.id.subscriptionRenewDate;
      TextView subscriptionRenewDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRenewDate == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Only reached after all nine children are found. The ConstraintLayout cast throws
      // ClassCastException if the layout's root has another type.
      return new PlyFragmentTvSubscriptionsBinding((ConstraintLayout) rootView, buttonRestore,
          detailFragment, emptyLabel, imageSubscription, poweredByFenteno, recyclerView,
          subscriptionDescription, subscriptionRenewDate, title);
    }
    // The exception message carries the resolved resource name rather than the raw integer, which
    // makes a mismatched layout easier to trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the TV subscription detail layout to typed final fields, so callers reach
 * each view without repeated id lookups. A caller gets an instance from inflate, which builds the
 * tree and passes its root to bind, or calls bind directly on a tree inflated elsewhere. bind
 * either returns an instance with every field filled or throws, so no partly filled binding
 * exists.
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
import androidx.fragment.app.FragmentContainerView;
import androidx.leanback.widget.VerticalGridView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.fenteno.R;

/**
 * Every public field is final and set once in the private constructor, so an instance always
 * points at the same views it was built with.
 */
public final class PlyFragmentTvSubscriptionDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as ConstraintLayout because bind casts the
   * supplied root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView cancellationFragment;

  @NonNull
  public final ImageView imageSubscription;

  @NonNull
  public final TextView labelOptions;

  @NonNull
  public final TextView poweredByFenteno;

  @NonNull
  public final TextView subscriptionDescription;

  @NonNull
  public final TextView subscriptionRenewDate;

  @NonNull
  public final TextView title;

  @NonNull
  public final VerticalGridView verticalGridView;

  private PlyFragmentTvSubscriptionDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView cancellationFragment, @NonNull ImageView imageSubscription,
      @NonNull TextView labelOptions, @NonNull TextView poweredByFenteno,
      @NonNull TextView subscriptionDescription, @NonNull TextView subscriptionRenewDate,
      @NonNull TextView title, @NonNull VerticalGridView verticalGridView) {
    this.rootView = rootView;
    this.cancellationFragment = cancellationFragment;
    this.imageSubscription = imageSubscription;
    this.labelOptions = labelOptions;
    this.poweredByFenteno = poweredByFenteno;
    this.subscriptionDescription = subscriptionDescription;
    this.subscriptionRenewDate = subscriptionRenewDate;
    this.title = title;
    this.verticalGridView = verticalGridView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlyFragmentTvSubscriptionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlyFragmentTvSubscriptionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than parent, and
    // parent only supplies layout params. Attaching happens separately below.
    View root = inflater.inflate(R.layout.ply_fragment_tv_subscription_detail, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlyFragmentTvSubscriptionDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores its id before searching, and a null result breaks out with that id still
    // set, skipping the return. For example, if imageSubscription and title are both missing, the
    // break happens at imageSubscription, so the message names it and title is never searched.
    missingId: {
      id = R.id.cancellationFragment;
      FragmentContainerView cancellationFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (cancellationFragment == null) {
        break missingId;
      }

      id = R.id.imageSubscription;
      ImageView imageSubscription = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageSubscription == null) {
        break missingId;
      }

      id = R.id.labelOptions;
      TextView labelOptions = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelOptions == null) {
        break missingId;
      }

      id = R.id.poweredByFenteno;
      TextView poweredByFenteno = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (poweredByFenteno == null) {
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

      id = R.id.verticalGridView;
      VerticalGridView verticalGridView = (VerticalGridView) ViewBindings.findChildViewById(rootView, id);
      if (verticalGridView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast fails if the supplied root is not a
      // ConstraintLayout.
      return new PlyFragmentTvSubscriptionDetailBinding((ConstraintLayout) rootView,
          cancellationFragment, imageSubscription, labelOptions, poweredByFenteno,
          subscriptionDescription, subscriptionRenewDate, title, verticalGridView);
    }
    // Converts the numeric id into its full resource name for the message. The local may share the
    // label's name because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

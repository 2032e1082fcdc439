/*
 * Binds the ply_fragment_subscription_detail layout. Its FrameLayout root has descendants that
 * include a cancel TextView, a FragmentContainerView, two LinearLayouts and a ScrollView. inflate
 * builds the tree and passes it to bind, which looks up each child by ID. bind either returns a
 * binding with all five set or throws a NullPointerException carrying the missing view's resource
 * name.
 */
package io.fenteno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.fenteno.R;

public final class PlyFragmentSubscriptionDetailBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView buttonCancelSubscription;

  /**
   * This is exposed only as a view; this class places no fragment into it.
   */
  public final FragmentContainerView cancellationFragment;

  public final LinearLayout layoutContent;

  public final LinearLayout layoutOptions;

  public final ScrollView scrollContent;

  private PlyFragmentSubscriptionDetailBinding(FrameLayout rootView,
      TextView buttonCancelSubscription,
      FragmentContainerView cancellationFragment, LinearLayout layoutContent,
      LinearLayout layoutOptions, ScrollView scrollContent) {
    this.rootView = rootView;
    this.buttonCancelSubscription = buttonCancelSubscription;
    this.cancellationFragment = cancellationFragment;
    this.layoutContent = layoutContent;
    this.layoutOptions = layoutOptions;
    this.scrollContent = scrollContent;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static PlyFragmentSubscriptionDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PlyFragmentSubscriptionDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ply_fragment_subscription_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches the views below rootView, excluding rootView itself. The five views
   * need not be direct children of the root to be found, but none of them can be the root.
   */
  public static PlyFragmentSubscriptionDetailBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.buttonCancelSubscription;
      TextView buttonCancelSubscription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelSubscription == null) {
        break missingId;
      }

      // If buttonCancelSubscription was found but this lookup fails, id now holds
      // cancellationFragment's ID, so that is the name reported.
      id = R.id.cancellationFragment;
      FragmentContainerView cancellationFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (cancellationFragment == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutOptions;
      LinearLayout layoutOptions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutOptions == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      // The cast to FrameLayout comes after the lookups, so a root of the wrong type is reported
      // only when all five children exist.
      return new PlyFragmentSubscriptionDetailBinding((FrameLayout) rootView,
          buttonCancelSubscription, cancellationFragment, layoutContent, layoutOptions,
          scrollContent);
    }
    // The message joins a fixed prefix with the resource name of the single ID that failed, for
    // example the name for scrollContent when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the ply_fragment_subscription_cancellation_tv layout: a LinearLayout root containing three
 * TextViews, a nested LinearLayout and a Leanback VerticalGridView. The inflate overloads produce
 * the tree, and bind resolves the five children by ID in a fixed order. It builds the binding only
 * when all five are found and otherwise throws with the name of the first absent ID.
 */
package io.fenteno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.fenteno.R;

public final class PlyFragmentSubscriptionCancellationTvBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Though named like buttons, these three views are typed as TextView. The cast in bind accepts
   * any TextView subclass placed in the layout under these IDs.
   */
  public final TextView buttonCancelContent;

  public final TextView buttonCancelTitle;

  public final TextView buttonOk;

  public final LinearLayout explainBlock;

  /**
   * This field is named recyclerView but typed as VerticalGridView. A view under this ID that is
   * not a VerticalGridView fails the cast in bind with ClassCastException.
   */
  public final VerticalGridView recyclerView;

  private PlyFragmentSubscriptionCancellationTvBinding(LinearLayout rootView,
      TextView buttonCancelContent, TextView buttonCancelTitle,
      TextView buttonOk, LinearLayout explainBlock,
      VerticalGridView recyclerView) {
    this.rootView = rootView;
    this.buttonCancelContent = buttonCancelContent;
    this.buttonCancelTitle = buttonCancelTitle;
    this.buttonOk = buttonOk;
    this.explainBlock = explainBlock;
    this.recyclerView = recyclerView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PlyFragmentSubscriptionCancellationTvBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PlyFragmentSubscriptionCancellationTvBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ply_fragment_subscription_cancellation_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is buttonCancelContent, buttonCancelTitle, buttonOk, explainBlock, recyclerView.
   * The exception names whichever of these is missing first in that sequence.
   */
  public static PlyFragmentSubscriptionCancellationTvBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.buttonCancelContent;
      TextView buttonCancelContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelContent == null) {
        break missingId;
      }

      id = R.id.buttonCancelTitle;
      TextView buttonCancelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelTitle == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      TextView buttonOk = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.explainBlock;
      LinearLayout explainBlock = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (explainBlock == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      VerticalGridView recyclerView = (VerticalGridView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all five lookups succeed, so a wrong
      // root type surfaces as ClassCastException and not as a missing-view error.
      return new PlyFragmentSubscriptionCancellationTvBinding((LinearLayout) rootView,
          buttonCancelContent, buttonCancelTitle, buttonOk, explainBlock, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the ply_fragment_subscription_cancellation layout, a LinearLayout with one ImageView and
 * seven TextViews named reason1 to reason7. The static inflate methods build the tree, and bind
 * walks the eight IDs in declaration order. A binding is returned only when every lookup succeeds.
 * The fields are final and public, so callers read the views directly after creation, and the
 * binding holds no other state.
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

public final class PlyFragmentSubscriptionCancellationBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView image;

  /**
   * The seven reason views are separate fields rather than an array, so code that handles them all
   * has to name each one.
   */
  public final TextView reason1;

  public final TextView reason2;

  public final TextView reason3;

  public final TextView reason4;

  public final TextView reason5;

  public final TextView reason6;

  public final TextView reason7;

  private PlyFragmentSubscriptionCancellationBinding(LinearLayout rootView,
      ImageView image, TextView reason1, TextView reason2,
      TextView reason3, TextView reason4, TextView reason5,
      TextView reason6, TextView reason7) {
    this.rootView = rootView;
    this.image = image;
    this.reason1 = reason1;
    this.reason2 = reason2;
    this.reason3 = reason3;
    this.reason4 = reason4;
    this.reason5 = reason5;
    this.reason6 = reason6;
    this.reason7 = reason7;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static PlyFragmentSubscriptionCancellationBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PlyFragmentSubscriptionCancellationBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ply_fragment_subscription_cancellation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All eight views must be present, and the first null lookup jumps past the constructor call.
   * For example, a layout lacking reason4 and reason6 throws naming reason4, because reason4 is
   * checked first and reason6 is never looked up.
   */
  public static PlyFragmentSubscriptionCancellationBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.reason1;
      TextView reason1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reason1 == null) {
        break missingId;
      }

      id = R.id.reason2;
      TextView reason2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reason2 == null) {
        break missingId;
      }

      id = R.id.reason3;
      TextView reason3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reason3 == null) {
        break missingId;
      }

      id = R.id.reason4;
      TextView reason4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reason4 == null) {
        break missingId;
      }

      id = R.id.reason5;
      TextView reason5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reason5 == null) {
        break missingId;
      }

      id = R.id.reason6;
      TextView reason6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reason6 == null) {
        break missingId;
      }

      id = R.id.reason7;
      TextView reason7 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reason7 == null) {
        break missingId;
      }

      // Reaching this return means every lookup gave a non-null view, so no field of the result is
      // null.
      return new PlyFragmentSubscriptionCancellationBinding((LinearLayout) rootView, image, reason1,
          reason2, reason3, reason4, reason5, reason6, reason7);
    }
    // Only the last ID set before the break is reported, so one exception never lists more than
    // one missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

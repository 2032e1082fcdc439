/*
 * Binds a layout whose root is itself the cancel button TextView, so the binding holds no
 * children. Both its fields refer to one view, and bind needs no id lookups.
 */
package io.fenteno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import io.fenteno.R;

public final class PlyItemSubscriptionButtonCancelTvBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView. bind passes the root for both constructor arguments.
   */
  @NonNull
  public final TextView buttonCancelSubscription;

  private PlyItemSubscriptionButtonCancelTvBinding(@NonNull TextView rootView,
      @NonNull TextView buttonCancelSubscription) {
    this.rootView = rootView;
    this.buttonCancelSubscription = buttonCancelSubscription;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlyItemSubscriptionButtonCancelTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlyItemSubscriptionButtonCancelTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated view is itself the button, so returning it unattached lets bind use it
    // directly.
    View root = inflater.inflate(R.layout.ply_item_subscription_button_cancel_tv, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlyItemSubscriptionButtonCancelTvBinding bind(@NonNull View rootView) {
    // Rejects a null root with an explicit NullPointerException named after the parameter, instead
    // of failing later at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting the root to TextView is what makes the root and buttonCancelSubscription the same
    // view. A root of any other class throws ClassCastException here.
    TextView buttonCancelSubscription = (TextView) rootView;

    return new PlyItemSubscriptionButtonCancelTvBinding((TextView) rootView,
        buttonCancelSubscription);
  }
}

/*
 * Wraps a header layout made of a single TextView root. The binding has no children to find, and
 * getRoot returns that TextView.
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

public final class PlyItemSubscriptionListHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private PlyItemSubscriptionListHeaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlyItemSubscriptionListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlyItemSubscriptionListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated header is returned unattached so bind receives the TextView itself.
    View root = inflater.inflate(R.layout.ply_item_subscription_list_header, parent, false);
    // A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlyItemSubscriptionListHeaderBinding bind(@NonNull View rootView) {
    // A null root is rejected here, with the parameter name as the exception message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the header layout's root to be a TextView.
    return new PlyItemSubscriptionListHeaderBinding((TextView) rootView);
  }
}

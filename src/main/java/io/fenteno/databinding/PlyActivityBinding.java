/*
 * Wraps the inflated ply_activity layout, whose root view is itself the FragmentContainerView, so
 * getRoot and plyFragment return the same object. The inflate overloads build the view and pass it
 * to bind. bind only rejects a null view and casts; it does no child lookup.
 */
package io.fenteno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBinding;

import io.fenteno.R;

public final class PlyActivityBinding implements ViewBinding {
  private final FragmentContainerView rootView;

  public final FragmentContainerView plyFragment;

  private PlyActivityBinding(FragmentContainerView rootView,
      FragmentContainerView plyFragment) {
    this.rootView = rootView;
    this.plyFragment = plyFragment;
  }

  @Override
  public FragmentContainerView getRoot() {
    return rootView;
  }

  public static PlyActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PlyActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false and added afterwards, so the parent may be
    // null when attachToParent is false. A true flag with a null parent throws when addView is
    // called.
    View root = inflater.inflate(R.layout.ply_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlyActivityBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same root object fills both fields. A root that is not a FragmentContainerView fails
    // this cast with ClassCastException.
    FragmentContainerView ply_fragment = (FragmentContainerView) rootView;

    return new PlyActivityBinding((FragmentContainerView) rootView, ply_fragment);
  }
}

/*
 * Wraps the ply_fragment_template layout, whose root is the FrameLayout itself, so content and
 * getRoot refer to the same view. bind rejects a null view with a NullPointerException and
 * otherwise only casts, without any child lookup.
 */
package io.fenteno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import io.fenteno.R;

public final class PlyFragmentTemplateBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout content;

  private PlyFragmentTemplateBinding(FrameLayout rootView,
      FrameLayout content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static PlyFragmentTemplateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PlyFragmentTemplateBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ply_fragment_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlyFragmentTemplateBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root passed in is not a FrameLayout, before the
    // constructor runs.
    FrameLayout content = (FrameLayout) rootView;

    return new PlyFragmentTemplateBinding((FrameLayout) rootView, content);
  }
}

/*
 * Wraps the TV template layout, whose FrameLayout root contains a child fragment container, an
 * inner content frame and a loading progress bar. inflate creates the tree and bind resolves all
 * three children, throwing with the name of the first absent one.
 */
package io.fenteno.databinding;


import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.fenteno.R;

public final class PlyFragmentTvTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView childFragment;

  /**
   * An inner FrameLayout distinct from the root. getRoot returns the outer frame, not this one.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ProgressBar contentLoadingProgress;

  private PlyFragmentTvTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView childFragment, @NonNull FrameLayout content,
      @NonNull ProgressBar contentLoadingProgress) {
    this.rootView = rootView;
    this.childFragment = childFragment;
    this.content = content;
    this.contentLoadingProgress = contentLoadingProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlyFragmentTvTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlyFragmentTvTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the template's root, which bind
    // requires.
    View root = inflater.inflate(R.layout.ply_fragment_tv_template, parent, false);
    // Attaching here dereferences parent, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlyFragmentTvTemplateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks childFragment, then content, then contentLoadingProgress. The first null breaks out
    // with its id, so only that id appears in the exception.
    missingId: {
      id = R.id.childFragment;
      FragmentContainerView childFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (childFragment == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentLoadingProgress;
      ProgressBar contentLoadingProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (contentLoadingProgress == null) {
        break missingId;
      }

      // The root cast requires the template's outermost element to be a FrameLayout.
      return new PlyFragmentTvTemplateBinding((FrameLayout) rootView, childFragment, content,
          contentLoadingProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

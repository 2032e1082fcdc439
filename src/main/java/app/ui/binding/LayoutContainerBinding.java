/*
 * Holds a ConstraintLayout root and one child view. Every branch of getRoot returns the same root,
 * so variant only records which layout was bound; unlike some sibling bindings, the constructor
 * takes variant last.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutContainerBinding implements ViewBinding {
  // Selects which of the layouts sharing this binding is wrapped.
  public final int variant;

  public final ConstraintLayout rootView;

  public final View childView;

  public LayoutContainerBinding(ConstraintLayout rootView, View childView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.childView = childView;
  }

  @Override
  public View getRoot() {
    switch (variant) {
      case 0:
        return rootView;
      case 1:
        return rootView;
      default:
        return rootView;
    }
  }
}

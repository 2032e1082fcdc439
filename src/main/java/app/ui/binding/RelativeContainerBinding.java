/*
 * Wraps a root and one child view for several layouts. getRoot casts the root to RelativeLayout
 * for variant 1 and to ConstraintLayout for 0 and any other value, so a root that doesn't match
 * its variant makes getRoot throw ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class RelativeContainerBinding implements ViewBinding {
  // Selects which of the layouts sharing this binding is wrapped.
  public final int variant;

  public final ViewGroup rootView;

  public final View childView;

  public RelativeContainerBinding(int variant, View childView, ViewGroup rootView) {
    this.variant = variant;
    this.rootView = rootView;
    this.childView = childView;
  }

  @Override
  public View getRoot() {
    switch (variant) {
      case 0:
        return (ConstraintLayout) rootView;
      case 1:
        return (RelativeLayout) rootView;
      default:
        return (ConstraintLayout) rootView;
    }
  }
}

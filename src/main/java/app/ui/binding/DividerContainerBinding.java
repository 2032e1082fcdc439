/*
 * Holds a ConstraintLayout root with a top and a bottom divider view; getRoot returns the same
 * root whatever the variant value is.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DividerContainerBinding implements ViewBinding {
  // Selects which of the layouts sharing this binding is wrapped.
  public final int variant;

  public final ConstraintLayout rootView;

  public final View bottomDivider;

  public final View topDivider;

  public DividerContainerBinding(ConstraintLayout rootView,
      View bottomDivider, View topDivider, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.topDivider = topDivider;
  }

  @Override
  public View getRoot() {
    switch (variant) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }
}

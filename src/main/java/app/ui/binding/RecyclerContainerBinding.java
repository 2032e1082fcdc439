/*
 * Wraps a root and one child view. getRoot casts the root to RecyclerView for variant 0 and to
 * ConstraintLayout for any other value, so the root passed in must match its variant or getRoot
 * throws ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RecyclerContainerBinding implements ViewBinding {
  // Selects which of the layouts sharing this binding is wrapped.
  public final int variant;

  public final ViewGroup rootView;

  public final View childView;

  public RecyclerContainerBinding(int variant, View childView, ViewGroup rootView) {
    this.variant = variant;
    this.rootView = rootView;
    this.childView = childView;
  }

  @Override
  public View getRoot() {
    switch (variant) {
      case 0:
        return (RecyclerView) rootView;
      default:
        return (ConstraintLayout) rootView;
    }
  }
}

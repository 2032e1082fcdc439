/*
 * Wraps a root and one child view. getRoot casts the root to OrWebView for variant 0, where the
 * root itself is the web view, and to ConstraintLayout for any other value; a root that doesn't
 * match its variant throws ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evdarix.onereader.feature.base.view.OrWebView;

public final class WebContentBinding implements ViewBinding {
  // Selects which of the layouts sharing this binding is wrapped.
  public final int variant;

  public final ViewGroup rootView;

  public final View childView;

  public WebContentBinding(int variant, View childView, ViewGroup rootView) {
    this.variant = variant;
    this.rootView = rootView;
    this.childView = childView;
  }

  @Override
  public View getRoot() {
    switch (variant) {
      case 0:
        return (OrWebView) rootView;
      case 1:
        return (ConstraintLayout) rootView;
      default:
        return (ConstraintLayout) rootView;
    }
  }
}

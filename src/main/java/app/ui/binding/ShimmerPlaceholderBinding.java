/*
 * Pairs a ShimmerFrameLayout root with the single placeholder view inside it; getRoot returns the
 * shimmer layout.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.evdarix.onereader.feature.base.view.shimer.ShimmerFrameLayout;

public final class ShimmerPlaceholderBinding implements ViewBinding {
  public final ShimmerFrameLayout rootView;

  public final View placeholder;

  public ShimmerPlaceholderBinding(ShimmerFrameLayout rootView, View placeholder) {
    this.rootView = rootView;
    this.placeholder = placeholder;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}

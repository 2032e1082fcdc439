/*
 * Pairs a ShimmerFrameLayout root with the LinearLayoutCompat list it contains; getRoot returns
 * the shimmer layout, so callers reach the list only through its field.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.evdarix.onereader.feature.base.view.shimer.ShimmerFrameLayout;

public final class ShimmerListBinding implements ViewBinding {
  public final ShimmerFrameLayout rootView;

  public final LinearLayoutCompat list;

  public ShimmerListBinding(ShimmerFrameLayout rootView, LinearLayoutCompat list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}

/*
 * Groups an OrFallbackView root with the pop-in view and progress bar it contains, so callers
 * reach those children through fields; getRoot returns the fallback view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

import com.evdarix.onereader.feature.base.view.OrFallbackView;
import com.evdarix.onereader.feature.base.view.PopInView;

public final class FallbackPopInBinding implements ViewBinding {
  public final OrFallbackView rootView;

  public final PopInView popIn;

  public final ProgressBar progress;

  public FallbackPopInBinding(OrFallbackView rootView, PopInView popIn, ProgressBar progress) {
    this.rootView = rootView;
    this.popIn = popIn;
    this.progress = progress;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}

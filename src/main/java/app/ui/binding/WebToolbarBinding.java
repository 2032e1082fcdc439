/*
 * Groups a ConstraintLayout root with a progress bar, a WebView and a nested toolbar binding, so
 * the toolbar's views are reached through that binding rather than directly; getRoot returns the
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evdarix.onereader.databinding.OrToolbarBinding;

public final class WebToolbarBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ProgressBar progress;

  public final OrToolbarBinding toolbar;

  public final WebView webView;

  public WebToolbarBinding(ConstraintLayout rootView, ProgressBar progress,
      OrToolbarBinding toolbar, WebView webView) {
    this.rootView = rootView;
    this.progress = progress;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}

package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ArticleHeaderVariantBinding implements ViewBinding {
  // Selects which of the layouts sharing this binding is wrapped.
  public final int variant;

  public final ConstraintLayout rootView;

  public final View divider;

  public final TextView title;

  public ArticleHeaderVariantBinding(ConstraintLayout rootView, View divider,
      TextView title, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.divider = divider;
    this.title = title;
  }

  /**
   * Both branches return the same root, so variant has no effect here. It only records which of
   * the sharing layouts was inflated.
   */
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

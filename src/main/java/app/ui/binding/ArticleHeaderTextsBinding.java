/*
 * Holds a ConstraintLayout root together with the header texts view inside it, as
 * NoImageHeaderViewHolder builds it after a successful lookup; getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evdarix.onereader.feature.article.view.ArticleHeaderTextsView;

public final class ArticleHeaderTextsBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ArticleHeaderTextsView articleHeaderTexts;

  public ArticleHeaderTextsBinding(ConstraintLayout rootView,
      ArticleHeaderTextsView articleHeaderTexts) {
    this.rootView = rootView;
    this.articleHeaderTexts = articleHeaderTexts;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}

/*
 * Binds an article header row that has only the header texts view. The constructor requires that
 * view and wraps it with the root. onBind passes an ArticleNativeHeaderModel of type
 * NO_IMAGE_HEADER to it, applies the display mode through refresh and sets a click listener on the
 * root. onUpdate reapplies only the display mode, and other model types are logged while the row
 * stays as it was.
 */
package app.article.holder;

import views.ViewFinder;

import articleadapter.ArticleNativeAdapter;

import listitems.ListItem;

import brightness.BrightnessClickListener;

import app.ui.binding.ArticleHeaderTextsBinding;

import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel;
import com.evdarix.onereader.feature.article.view.ArticleHeaderTextsView;

public final class NoImageHeaderViewHolder extends ArticleNativeAdapter.BaseViewHolder {
  public final ArticleHeaderTextsBinding binding;

  public NoImageHeaderViewHolder(View view) {
    super(view);
    // The root must be a ConstraintLayout that contains this view; otherwise construction fails
    // with the exception below or with the cast.
    int resId = 2131427536;
    ArticleHeaderTextsView texts = (ArticleHeaderTextsView) ViewFinder.findView(resId, view);
    if (texts == null) {
      throw new NullPointerException(
              "Missing required view with ID: " + view.getResources().getResourceName(resId));
    }
    this.binding = new ArticleHeaderTextsBinding(
            (ConstraintLayout) view, texts);
  }

  @Override
  public final void onBind(ListItem listItem) {
    ArticleNativeAdapter.ArticleModel model = (ArticleNativeAdapter.ArticleModel) listItem;
    if (!(model instanceof ArticleNativeHeaderModel)) {
      Log.d("e",
              "onModelBound: model wrong type " + model);
    } else if (model.getType() != ArticleNativeAdapter.ContentType.NO_IMAGE_HEADER) {
      Log.d("e",
              "onModelBound: model wrong type " + model);
    } else {
      ArticleHeaderTextsBinding binding = this.binding;
      binding.articleHeaderTexts.setModel((ArticleNativeHeaderModel) model);
      // The model has already passed refresh's type check here, so this only applies its display
      // mode after setModel.
      refresh(model);
      binding.rootView.setOnClickListener(
              new BrightnessClickListener(model, 1));
    }
  }

  @Override
  public final void onUpdate(ListItem listItem) {
    refresh((ArticleNativeAdapter.ArticleModel) listItem);
  }

  /**
   * Logs "onModelUpdated" on a mismatch, so in the log a wrong type at update time can be told
   * apart from one at bind time.
   */
  public final void refresh(ArticleNativeAdapter.ArticleModel model) {
    if (model instanceof ArticleNativeHeaderModel &&
            model.getType() == ArticleNativeAdapter.ContentType.NO_IMAGE_HEADER) {

      binding.articleHeaderTexts.applyDisplayMode(model.getDisplayMode());
    } else {
      Log.d("e",
              "onModelUpdated: model wrong type " + model);
    }
  }
}

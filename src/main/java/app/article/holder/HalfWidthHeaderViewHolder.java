/*
 * Binds a half-width article header row. The constructor resolves the header texts, caption and
 * image views into a binding, and onBind fills them from an ArticleNativeHeaderModel of type
 * HALF_WIDTH_HEADER. The image request uses the model's image URL with a face-crop or E4.l_2
 * transform chosen by the model's flag. The caption is shown as parsed HTML when the image content
 * has one and hidden otherwise. refresh, called at the end of onBind and from onUpdate, applies
 * the model's display mode to the texts view, so an update changes only the display mode. Models
 * of another type are logged and leave the row untouched.
 */
package app.article.holder;

import views.ViewFinder;

import articleadapter.ArticleNativeAdapter;

import listitems.ListItem;

import itemclicks.ItemClickListener;

import facecrop.FaceCropTransform;

import kotlin.Unit;

import html.HtmlText;

import app.ui.binding.ArticleHeaderHalfWidthBinding;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evdarix.onereader.data.article.ImageContent;
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel;
import com.evdarix.onereader.feature.article.view.ArticleHeaderTextsView;
import com.evdarix.onereader.utils.ViewExtKt;

public final class HalfWidthHeaderViewHolder extends ArticleNativeAdapter.BaseViewHolder {
  public final ArticleHeaderHalfWidthBinding binding;

  public HalfWidthHeaderViewHolder(View view) {
    super(view);
    // id tracks the lookup in progress, so a null result leaves the missing view's ID for the
    // exception message; for example, a missing caption reports the caption ID.
    int id = 2131427536;
    ArticleHeaderTextsView texts = (ArticleHeaderTextsView) ViewFinder.findView(id, view);
    if (texts != null) {
      id = 2131427688;
      TextView caption = (TextView) ViewFinder.findView(id, view);
      if (caption != null) {
        id = 2131428626;
        ImageView image = (ImageView) ViewFinder.findView(id, view);
        if (image != null) {
          this.binding = new ArticleHeaderHalfWidthBinding(
                  (ConstraintLayout) view, texts, caption, image);
          return;
        }
      }
    }
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException(
            "Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final void onBind(ListItem listItem) {
    ArticleNativeAdapter.ArticleModel model = (ArticleNativeAdapter.ArticleModel) listItem;
    // A mismatch is only logged, so the row keeps whatever it was last bound to.
    if (!(model instanceof ArticleNativeHeaderModel)) {
      Log.d("d", "onModelBound: model wrong type " + model);
    } else if (model.getType() != ArticleNativeAdapter.ContentType.HALF_WIDTH_HEADER) {
      Log.d("d", "onModelBound: model wrong type " + model);
    } else {
      Context context = (Context) this.itemView.getContext();
      com.bumptech.glide.k_2 manager = com.bumptech.glide.b_2.e(context);
      ArticleNativeHeaderModel headerModel = (ArticleNativeHeaderModel) model;
      ImageContent imageContent = headerModel.getImageContent();

      // A null URL is passed when the model has no image content.
      N4.a_2 builder = (com.bumptech.glide.j_2) ((com.bumptech.glide.j_2) manager
              .l(imageContent != null ? imageContent.getUrl() : null)
              .l(com.bumptech.glide.g_2.HIGH))
              .d(x4.k_2.b);

      com.bumptech.glide.j_2 imageRequest;
      if (headerModel.isFaceCropEnabled()) {
        imageRequest = (com.bumptech.glide.j_2) builder.t(new FaceCropTransform(), true);
      } else {
        imageRequest = (com.bumptech.glide.j_2) builder.t(new E4.l_2(), true);
      }

      imageRequest.A(binding.image);

      binding.texts.setModel(headerModel);

      binding.rootView.setOnClickListener(new ItemClickListener(model, 3));

      // The caption is shown only when the image content and its caption are both non-null; for
      // example, image content with a null caption hides the caption view.
      ImageContent captionContent = headerModel.getImageContent();
      // Acts as a flag that becomes non-null only after the caption is set, so the check below
      // hides the caption in every other case.
      Unit captionHandled = null;
      if (captionContent != null) {
        String captionText = captionContent.getCaption();
        if (captionText != null) {
          ViewExtKt.show(binding.caption);
          binding.caption.setText(
                  HtmlText.parse(
                          md.v_2.b0(captionText).toString(),
                          null
                  )
          );
          captionHandled = Unit.INSTANCE;
        }
      }

      if (captionHandled == null) {
        ViewExtKt.hide(binding.caption);
      }

      // Runs last so the display mode is applied to the texts view after setModel has given it the
      // model.
      refresh(model);
    }
  }

  @Override
  public final void onUpdate(ListItem listItem) {
    refresh((ArticleNativeAdapter.ArticleModel) listItem);
  }

  /**
   * Does nothing for a model of another type, unlike onBind, which logs it.
   */
  public final void refresh(ArticleNativeAdapter.ArticleModel model) {
    if (model instanceof ArticleNativeHeaderModel &&
            model.getType() == ArticleNativeAdapter.ContentType.HALF_WIDTH_HEADER) {
      binding.texts.applyDisplayMode(model.getDisplayMode());
    }
  }
}

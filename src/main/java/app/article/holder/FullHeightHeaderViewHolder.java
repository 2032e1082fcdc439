/*
 * Binds a full-height article header row. The constructor looks up a cover image, header texts and
 * two logo views and wraps them in a binding. onBind fills them from an ArticleNativeHeaderModel
 * whose type is FULL_HEIGHT_HEADER: it builds a Glide request from the model's image URL, picks a
 * face-crop or E4.l_2 transform by the model's flag, gives the texts view the model, sets a click
 * listener and shows or hides the issue logo. Any other model is only logged and the views keep
 * what they showed before. onUpdate and refresh run the same type check and only log a mismatch.
 */
package app.article.holder;

import views.ViewFinder;

import articleadapter.ArticleNativeAdapter;

import listitems.ListItem;

import app.ui.callbacks.ButtonActionListener;

import facecrop.FaceCropTransform;

import app.ui.binding.ArticleHeaderHalfHeightBinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdarix.onereader.data.article.ImageContent;
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel;
import com.evdarix.onereader.feature.article.view.ArticleHeaderHalfHeightTextsView;
import com.evdarix.onereader.utils.ViewExtKt;

public final class FullHeightHeaderViewHolder extends ArticleNativeAdapter.BaseViewHolder {
  public final ArticleHeaderHalfHeightBinding binding;

  public FullHeightHeaderViewHolder(View view) {
    super(view);
    // id always holds the ID of the lookup in progress, so when a lookup returns null the
    // exception below names that view; for example, if texts is missing, id still holds the texts
    // ID when control falls through.
    int id = 2131427461;
    ImageView coverImage = (ImageView) ViewFinder.findView(id, view);
    if (coverImage != null) {
      id = 2131427536;
      ArticleHeaderHalfHeightTextsView texts = (ArticleHeaderHalfHeightTextsView) ViewFinder.findView(id, view);
      if (texts != null) {
        id = 2131428327;
        ImageView issueLogo = (ImageView) ViewFinder.findView(id, view);
        if (issueLogo != null) {
          id = 2131428626;
          ImageView issueLogoCover = (ImageView) ViewFinder.findView(id, view);
          if (issueLogoCover != null) {
            binding = new ArticleHeaderHalfHeightBinding(
                    (FrameLayout) view,
                    texts, issueLogo, issueLogoCover);
            return;
          }
        }
      }
    }
    // Reached only when one of the four lookups returned null, so the view tree must contain all
    // four views.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException(
            "Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public final void onBind(ListItem listItem) {
    ArticleNativeAdapter.ArticleModel model = (ArticleNativeAdapter.ArticleModel) listItem;
    // Both checks return early, so a row given a header model of another content type keeps its
    // previous content.
    if (!(model instanceof ArticleNativeHeaderModel)) {
      Log.d("b",
              "onModelBound: model wrong type " + model);
      return;
    }
    if (model.getType() != ArticleNativeAdapter.ContentType.FULL_HEIGHT_HEADER) {
      Log.d("b",
              "onModelBound: model wrong type " + model);
      return;
    }

    Context context = itemView.getContext();
    com.bumptech.glide.k_2 manager = com.bumptech.glide.b_2.e(context);
    ArticleNativeHeaderModel headerModel = (ArticleNativeHeaderModel) model;
    ImageContent imageContent = headerModel.getImageContent();
    // Stays null unless the model has an issue logo, and in that case the null check below hides
    // the logo view.
    O4.i_2<ImageView, Drawable> logoTarget = null;

    // A model with no image content passes a null URL into the request instead of skipping it.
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

    imageRequest.A(binding.coverImage);

    binding.texts.setModel(headerModel);

    binding.rootView.setOnClickListener(new ButtonActionListener(model, 2));

    String issueLogo = headerModel.getIssueLogo();
    if (issueLogo != null) {
      ViewExtKt.show(binding.issueLogo);
      logoTarget = com.bumptech.glide.b_2.e(itemView.getContext())
              .l(headerModel.getIssueLogo())
              .A(binding.issueLogo);
    }
    if (logoTarget == null) {
      ViewExtKt.hide(binding.issueLogo);
    }

    // The model has already passed the same checks above, so refresh finds nothing to log here.
    refresh(model);
  }

  @Override
  public final void onUpdate(ListItem listItem) {
    refresh((ArticleNativeAdapter.ArticleModel) listItem);
  }

  /**
   * Checks the model and logs a mismatch but changes no view, so an update never alters images,
   * texts or the logo.
   */
  public final void refresh(ArticleNativeAdapter.ArticleModel model) {
    if (!(model instanceof ArticleNativeHeaderModel) || model.getType() != ArticleNativeAdapter.ContentType.FULL_HEIGHT_HEADER) {
      Log.d("b",
              "onModelUpdated: model wrong type " + model);
    }
  }
}

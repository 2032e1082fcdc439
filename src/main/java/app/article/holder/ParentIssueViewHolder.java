/*
 * Binds a row that points to an article's parent issue. The constructor resolves a cover image, a
 * title, an optional date view and a details container. onBind sets click listeners on the
 * details, date and title views, loads the cover from the model's URL, applies the display mode
 * through refresh, then sets the title to a formatted string of issue number, page and release
 * date. onUpdate only reapplies the display mode. A model of any other class is logged and nothing
 * is bound.
 */
package app.article.holder;

import views.ViewFinder;

import articleadapter.ArticleNativeAdapter;

import listitems.ListItem;

import app.listeners.ArticleActionClickListener;

import app.ui.binding.ArticleParentIssueBinding;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel;
import com.evdarix.onereader.feature.base.view.OrTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ParentIssueViewHolder extends ArticleNativeAdapter.BaseViewHolder {
  public final ArticleParentIssueBinding binding;

  public ParentIssueViewHolder(View view) {
    super(view);
    // resId follows only the required lookups, so the exception names the first required view that
    // is missing; the date lookup uses its own constant and so never changes resId.
    int resId = 2131427821;
    ImageView coverImage = (ImageView) ViewFinder.findView(resId, view);
    if (coverImage != null) {
      resId = 2131428201;
      OrTextView titleText = (OrTextView) ViewFinder.findView(resId, view);
      if (titleText != null) {
        // Optional view: absent in some layouts.
        TextView dateText = (TextView) ViewFinder.findView(2131428525, view);

        resId = 2131428566;
        ConstraintLayout details = (ConstraintLayout) ViewFinder.findView(resId, view);
        if (details != null) {
          // dateText may be null here, which is why onBind checks it before setting a listener.
          binding = new ArticleParentIssueBinding((ConstraintLayout) view, coverImage, titleText, dateText, details);
          return;
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(resId));
  }

  @Override
  public final void onBind(ListItem listItem) {
    ArticleNativeAdapter.ArticleModel model = (ArticleNativeAdapter.ArticleModel) listItem;

    if (!(model instanceof ArticleParentIssueModel)) {
      Log.d("o", "onModelUpdated: model wrong type " + model);
      return;
    }

    ((ConstraintLayout) binding.details).setOnClickListener(
            new ServiceClickAction(0, model, this)
    );

    // dateText is null when the layout lacks that view, and then no date listener is set.
    if (binding.dateText != null) {
      binding.dateText.setOnClickListener(
              new ArticleActionClickListener(2, model, this)
      );
    }

    ((OrTextView) binding.titleText).setOnClickListener(
            new ServiceSecondClickAction(0, model, this)
    );
    // The cover request is built from the cover view and the model's cover URL and targets that
    // same view.
    com.bumptech.glide.b_2.f(binding.coverImage)
            .l(((ArticleParentIssueModel) model).getCoverUrl())
            .A(binding.coverImage);

    // The type check inside refresh has already passed, so this only applies the display mode to
    // the title view.
    refresh(model);

    Date releaseDate = ((ArticleParentIssueModel) model).getReleaseDate();
    String formattedDate = null;
    // The pattern gives the full weekday and month names, an unpadded day number and a four-digit
    // year, in the device's default locale.
    if (releaseDate != null) {
      SimpleDateFormat sdf = new SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault());
      formattedDate = sdf.format(releaseDate);
    }

    // A missing release date becomes an empty string, so the format below always receives a date
    // argument.
    if (formattedDate == null) {
      formattedDate = "";
    }

    // The string resource receives the issue number, the page converted to text and the date, in
    // that order.
    String text = itemView.getContext().getString(
            2132083521,
            ((ArticleParentIssueModel) model).getNumber(),
            String.valueOf(((ArticleParentIssueModel) model).getPage()),
            formattedDate
    );

    OrTextView title = (OrTextView) binding.titleText;
    title.setText(text);
  }

  @Override
  public final void onUpdate(ListItem listItem) {
    refresh((ArticleNativeAdapter.ArticleModel) listItem);
  }

  public final void refresh(ArticleNativeAdapter.ArticleModel model) {
    if (!(model instanceof ArticleParentIssueModel)) {
      Log.d("o", "onModelUpdated: model wrong type " + model);
      return;
    }

    OrTextView title = (OrTextView) binding.titleText;
    title.applyDisplayMode(model.getDisplayMode());
  }
}

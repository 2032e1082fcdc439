/*
 * Binds the parent-issue views for two layouts: a ConstraintLayout root (variant 0) and an
 * AppBarLayout root (variant 1). Callers such as ParentIssueViewHolder fill the first constructor,
 * and there the date view may be null. bind resolves the app bar layout's four views and requires
 * all of them. getRoot casts the root to the type its variant implies, and each constructor sets
 * the variant that matches its root type.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import app.binding.ViewFinder;
import fr.torrolix.midezo.clone.R;

public final class ArticleParentIssueBinding implements ViewBinding {
  // 0: constraint layout root, 1: app bar root.
  public final int variant;

  public final ViewGroup rootView;

  public final ImageView coverImage;

  public final TextView titleText;

  public final TextView dateText;

  public final View details;

  public ArticleParentIssueBinding(ConstraintLayout rootView,
      ImageView coverImage, TextView titleText, TextView dateText,
      ConstraintLayout details) {
    this.variant = 0;
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.dateText = dateText;
    this.details = details;
  }

  @Override
  public View getRoot() {
    switch (variant) {
      case 0:
        return (ConstraintLayout) rootView;
      default:
        return (AppBarLayout) rootView;
    }
  }

  /**
   * Each lookup assigns id before it searches, so breaking out of the labeled block leaves id
   * naming the first missing view for the exception; for example, a missing title leaves id as
   * appbar_title and skips the date lookup.
   */
  public static ArticleParentIssueBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.appbar_avatar;
      ImageView coverImage = (ImageView) ViewFinder.INSTANCE.findById(id, rootView);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.appbar_details;
      ImageView details = (ImageView) ViewFinder.INSTANCE.findById(id, rootView);
      if (details == null) {
        break missingId;
      }

      id = R.id.appbar_title;
      MaterialButton titleText = (MaterialButton) ViewFinder.INSTANCE.findById(id, rootView);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.appbar_date;
      AppCompatTextView dateText = (AppCompatTextView) ViewFinder.INSTANCE.findById(id, rootView);
      if (dateText == null) {
        break missingId;
      }

      // Arguments follow the second constructor's order (cover, details, title, date), which
      // differs from the first constructor's order (cover, title, date, details).
      return new ArticleParentIssueBinding((AppBarLayout) rootView, coverImage, details,
          titleText, dateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * In this layout details is an ImageView and the title a MaterialButton; the fields' wider types
   * hold the views of both variants.
   */
  public ArticleParentIssueBinding(AppBarLayout rootView, ImageView coverImage,
      ImageView details, MaterialButton titleText, AppCompatTextView dateText) {
    this.variant = 1;
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.details = details;
    this.titleText = titleText;
    this.dateText = dateText;
  }
}

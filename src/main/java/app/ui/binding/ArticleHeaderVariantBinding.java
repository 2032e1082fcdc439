/*
 * Wraps a ConstraintLayout root with a divider, a title and an optional button, and is shared by
 * more than one layout. variant records which layout is wrapped, but getRoot returns the root in
 * every case. The header-named fields are copies of the root, title and button references, so both
 * sets of names point to the same views. inflate builds the container header layout and looks up
 * its three views.
 */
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

  // The names the feed's container header (ArticlesContainerHolder) uses; its "see more" button.
  public final ConstraintLayout headerVariantLayout;

  public final TextView headerVariantTitle;

  public final View headerVariantButton;

  public ArticleHeaderVariantBinding(ConstraintLayout rootView, View divider,
      TextView title, int variant) {
    // Layouts built through this constructor leave the button null.
    this(rootView, divider, title, null, variant);
  }

  public ArticleHeaderVariantBinding(ConstraintLayout rootView, View divider,
      TextView title, View button, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.divider = divider;
    this.title = title;
    this.headerVariantLayout = rootView;
    this.headerVariantTitle = title;
    this.headerVariantButton = button;
  }

  /** The feed's container header, feed_container_header. */
  public static ArticleHeaderVariantBinding inflate(android.view.LayoutInflater inflater,
      android.view.ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the root afterwards attaches it exactly once
    // when the flag is true; parent must be non-null in that case, and with false the caller must
    // add the root.
    ConstraintLayout root = (ConstraintLayout) inflater.inflate(
        fr.torrolix.midezo.clone.R.layout.feed_container_header, parent, false);
    if (attachToParent) parent.addView(root);
    // findViewById returns null for an ID it cannot find, so here a missing view leaves its field
    // null instead of throwing; the final 1 marks this layout's variant.
    return new ArticleHeaderVariantBinding(root,
        root.findViewById(fr.torrolix.midezo.clone.R.id.feedHeaderDivider),
        root.findViewById(fr.torrolix.midezo.clone.R.id.feedHeaderTitle),
        root.findViewById(fr.torrolix.midezo.clone.R.id.feedHeaderButton), 1);
  }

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

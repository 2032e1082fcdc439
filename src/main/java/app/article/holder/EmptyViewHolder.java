/*
 * Serves as an adapter row holder that shows its view as it is: binding and updating a list item
 * both leave the view untouched.
 */
package app.article.holder;

import articleadapter.ArticleNativeAdapter;

import listitems.ListItem;

import android.view.View;

public final class EmptyViewHolder extends ArticleNativeAdapter.BaseViewHolder {
  @Override
  public final void onBind(ListItem listItem) {
    // Nothing to bind.
  }

  @Override
  public final void onUpdate(ListItem listItem) {
    // Nothing to update.
  }

  public EmptyViewHolder(View view) {
    super(view);
  }
}

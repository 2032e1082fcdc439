/*
 * Sets a bookmark toggle's content description on each checked change: the unbookmark string when
 * checked, the bookmark string otherwise, formatted with the article title and resolved through
 * the context of the article holder's root view.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.midezo.kmm.logic.article.ArticleEntity;
import fr.torrolix.midezo.clone.R;

public final class RecyclerArticleCheckedListener
        implements CompoundButton.OnCheckedChangeListener {
    public final ArticleViewHolder holder;
    public final ArticleEntity article;

    public RecyclerArticleCheckedListener(ArticleViewHolder holder, ArticleEntity article) {
        this.holder = holder;
        this.article = article;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        compoundButton.setContentDescription(this.holder.binding.root.getContext().getString(isChecked ? R.string.home_unbookmark : R.string.home_bookmark, this.article.title));
    }
}

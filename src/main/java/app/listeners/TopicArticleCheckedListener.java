/*
 * Keeps a bookmark toggle's content description matching its state, using the unbookmark string
 * when checked and the bookmark string otherwise, formatted with the article title and resolved
 * through the live holder's binding root context.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.midezo.kmm.logic.article.ArticleEntity;
import fr.torrolix.midezo.clone.R;

public final class TopicArticleCheckedListener
        implements CompoundButton.OnCheckedChangeListener {
    public final LiveArticleViewHolder holder;
    public final ArticleEntity article;

    public TopicArticleCheckedListener(LiveArticleViewHolder holder, ArticleEntity article) {
        this.holder = holder;
        this.article = article;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        compoundButton.setContentDescription(this.holder.getBinding().getRoot().getContext().getString(isChecked ? R.string.home_unbookmark : R.string.home_bookmark, this.article.getTitle()));
    }
}

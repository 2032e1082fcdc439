/*
 * Passes the article captured at construction to the live article holder's article callback, so
 * the callback gets that article whenever the view is clicked.
 */
package app.listeners;

import android.view.View;

import com.midezo.kmm.logic.article.ArticleEntity;

public final class ArticleViewClickListener
        implements View.OnClickListener {
    public final LiveArticleViewHolder holder;
    public final ArticleEntity article;

    public ArticleViewClickListener(LiveArticleViewHolder holder, ArticleEntity article) {
        this.holder = holder;
        this.article = article;
    }

    @Override
    public final void onClick(View view) {
        this.holder.getOnArticleClicked().invoke(this.article);
    }
}

package app.listeners;

import android.view.View;

import com.midezo.kmm.logic.article.ArticleEntity;

/**
 * Forwards clicks to the holder callback with the article captured at construction.
 */
public final class ArticleClickListener
        implements View.OnClickListener {
    public final ArticleBlockHolder holder;
    public final ArticleEntity article;

    public ArticleClickListener(ArticleBlockHolder holder, ArticleEntity article) {
        this.holder = holder;
        this.article = article;
    }

    @Override
    public final void onClick(View view) {
        this.holder.onArticleClick.invoke(this.article);
    }
}

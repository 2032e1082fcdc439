package app.listeners;

import android.view.View;

import com.midezo.kmm.logic.article.ArticleEntity;

/**
 * Forwards clicks to the holder callback with the article captured at construction: the holder
 * sets it on the bookmark box, so the callback is the bookmark one.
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
        this.holder.getOnArticleBookmarkClicked().invoke(this.article);
    }
}

/*
 * Delivers the captured article on click: kind 0 treats target as a universe article holder and
 * invokes its article callback, while any other kind treats target itself as a one-argument
 * function and invokes it with the article.
 */
package app.listeners;

import android.view.View;

import com.midezo.kmm.logic.article.ArticleEntity;

import kotlin.jvm.functions.Function1;

public final class CallbackClickListener
        implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final ArticleEntity article;

    public CallbackClickListener(Object target, ArticleEntity article, int kind) {
        this.kind = kind;
        this.target = target;
        this.article = article;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ((UniverseArticleViewHolder)this.target).getOnArticleClicked().invoke(this.article);
                return;
            }
        }
        ((Function1)this.target).invoke(this.article);
    }
}

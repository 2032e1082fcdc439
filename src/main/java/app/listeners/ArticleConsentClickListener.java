package app.listeners;

import android.view.View;

import com.midezo.kmm.logic.article.ArticleEntity;

import io.didomi.sdk.bj;
import io.didomi.sdk.ij;
import io.didomi.sdk.wi;

/**
 * Kind 0 means an ArticleBlockHolder with an ArticleEntity. Every other kind hands first, second
 * and the view to bj.b.
 */
public final class ArticleConsentClickListener
        implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ArticleConsentClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ((ArticleBlockHolder)this.first).getOnArticleClicked().invoke((ArticleEntity)this.second);
                return;
            }
        }
        bj.b((wi.a_2)this.first, (ij.e_2)this.second, view);
    }
}

package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.midezo.kmm.logic.article.ArticleBlockEntity;
import com.midezo.kmm.logic.article.ArticleEntity;

import app.article.blocks.ButtonCtaBinder;

/**
 * Kind 0 means ArticleBlockHolder with an ArticleEntity. Every other kind means ButtonCtaBinder
 * with a Cta. The casts only fail at click time.
 */
public final class ArticleRecyclerClickListener
        implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.ViewHolder holder;
    public final Object item;

    public ArticleRecyclerClickListener(RecyclerView.ViewHolder holder, Object item, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ((ArticleBlockHolder)this.holder).getOnArticleClicked().invoke((ArticleEntity)this.item);
                return;
            }
        }
        ((ButtonCtaBinder)this.holder).getListener().onCtaClick((ArticleBlockEntity.Cta)this.item);
    }
}

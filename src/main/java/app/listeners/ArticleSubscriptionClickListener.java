/*
 * Routes a click to one of four targets picked by kind, casting first and second to the types that
 * kind expects; a wrong pairing fails with a ClassCastException only when the view is clicked.
 */
package app.listeners;

import android.view.View;

import com.midezo.kmm.logic.article.ArticleEntity;

import app.article.blocks.LiveStatusBinder;
import io.didomi.sdk.bc_2;
import io.didomi.sdk.vb;
import io.fenteno.models.PLYSubscriptionData;
import io.fenteno.views.subscriptions.tv.PLYSubscriptionsTvFragment;

public final class ArticleSubscriptionClickListener
        implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ArticleSubscriptionClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 2 are matched explicitly; any other value, including a negative one, falls
        // through to the live status binder, which receives second as the clicked article.
        switch (this.kind) {
            case 2: {
                PLYSubscriptionsTvFragment.Adapter.c((PLYSubscriptionsTvFragment.Adapter)this.first, (PLYSubscriptionData)this.second, view);
                return;
            }
            case 1: {
                bc_2.c((bc_2)this.first, (vb)this.second, view);
                return;
            }
            case 0: {
                ((ArticleBlockHolder)this.first).getOnSponsorClicked().invoke((ArticleEntity.Sponsor)this.second);
                return;
            }
        }
        ((LiveStatusBinder)this.first).getListener().onArticleClick((ArticleEntity)this.second);
    }
}

/*
 * Routes a click by kind: kind 0 hands an article sponsor to the article holder's sponsor
 * callback, kind 1 hands a menu entry's value to the menu holder, kind 2 passes a string, a button
 * and the view to a static helper, and any other kind goes to the subscriptions adapter.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.midezo.kmm.logic.article.ArticleEntity;

import io.didomi.sdk.rl;
import io.fenteno.models.PLYSubscriptionData;
import io.fenteno.views.subscriptions.PLYSubscriptionsFragment;
import menu.MenuHolder;
import menu.MenuItem;

public final class SponsorClickListener
        implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public SponsorClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2: {
                // Here first is a String and second an AppCompatButton, unlike the other kinds,
                // where first is the receiving object.
                rl.f((String)this.first, (AppCompatButton)this.second, view);
                return;
            }
            case 1: {
                ((MenuHolder)this.first).onItemClick.invoke(((MenuItem.Section.Entry)this.second).value);
                return;
            }
            case 0: {
                ((ArticleBlockHolder)this.first).getOnSponsorClicked().invoke((ArticleEntity.Sponsor)this.second);
                return;
            }
        }
        PLYSubscriptionsFragment.Adapter.c((PLYSubscriptionsFragment.Adapter)this.first, (PLYSubscriptionData)this.second, view);
    }
}

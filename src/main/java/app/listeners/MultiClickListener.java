/*
 * Click dispatcher shared by several holders: kind 0 sends a universe CTA to the CTA holder, kind
 * 1 sends a chat message's data to the chat holder, kind 2 sends a text menu item's value to the
 * menu holder, and any other kind passes both objects and the view to a static handler.
 */
package app.listeners;

import android.view.View;

import com.midezo.kmm.logic.universe.UniverseBlockEntity;

import fr.torrolix.midezo.clone.ui.chat.ChatAdapter;
import fr.torrolix.midezo.clone.ui.chat.ChatItem;
import io.didomi.sdk.qi;
import io.didomi.sdk.t6_2;
import menu.MenuHolder;
import menu.MenuItem;

public final class MultiClickListener
        implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2: {
                ((MenuHolder)this.first).onItemClick.invoke(((MenuItem.Text)this.second).value);
                return;
            }
            case 1: {
                ((ChatAdapter.ChatHolder)this.first).onMessageClick.invoke(((ChatItem.Message)this.second).data);
                return;
            }
            case 0: {
                ((CtaViewHolder)this.first).getOnCtaClicked().invoke((UniverseBlockEntity.Cta)this.second);
                return;
            }
        }
        qi.p((qi)this.first, (t6_2)this.second, view);
    }
}

/*
 * A click listener whose kind chooses between opening a podcast popup menu and delegating to ih.e.
 * Kind 0 builds a new popup anchored at the clicked view on each click, inflates the podcast item
 * menu, and connects AudioMenuItemListenerAlt to the header holder and audio. Any other kind
 * passes both stored objects and the view on.
 */
package app.audio.holder;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import com.midezo.kmm.logic.audio.AudioEntity;

import fr.torrolix.midezo.clone.R;

import io.didomi.sdk.ch;
import io.didomi.sdk.ih;
import io.didomi.sdk.of_2;

public final class PopupClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public PopupClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Context context = view.getContext();
                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_podcast_item, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new AudioMenuItemListenerAlt((PodcastHeaderHolder) this.first, (AudioEntity) this.second));
                popupMenu.show();
                return;
            default:
                ih.e((ch.a_2) this.first, (of_2.f_2) this.second, view);
                return;
        }
    }
}

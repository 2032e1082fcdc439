/*
 * A click listener whose kind picks one of two actions. Kind 0 opens a podcast popup menu for a
 * header holder and its audio. Every other kind passes holder, item and the clicked view to
 * DetailAdapter.c.
 */
package app.audio.holder;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.midezo.kmm.logic.audio.AudioEntity;

import fr.torrolix.midezo.clone.R;

import io.fenteno.views.subscriptions.tv.PLYSubscriptionDetailTvFragment;

public final class ListClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.ViewHolder holder;
    public final Object item;

    /**
     * Arguments come in the order holder, item, kind, unlike the other listeners here, which take
     * kind first.
     */
    public ListClickListener(RecyclerView.ViewHolder viewHolder, Object obj, int i) {
        this.kind = i;
        this.holder = viewHolder;
        this.item = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Context context = view.getContext();
                // Each click builds a new popup anchored at the clicked view.
                PopupMenu popupMenu = new PopupMenu(context, view);
                // A fresh popup anchored at the clicked view is built per click; its listener
                // needs the holder to be an PodcastHeaderHolder.
                popupMenu.getMenuInflater().inflate(R.menu.menu_podcast_item, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new AudioMenuItemListener((PodcastHeaderHolder) this.holder, (AudioEntity) this.item));
                popupMenu.show();
                return;
            default:
                // In this branch item must be the DetailAdapter, not an audio.
                PLYSubscriptionDetailTvFragment.DetailAdapter.c(this.holder, (PLYSubscriptionDetailTvFragment.DetailAdapter) this.item, view);
                return;
        }
    }
}

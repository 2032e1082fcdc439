/*
 * Handles item clicks from a list row's popup menu. first must be the row's view holder and second
 * its audio. The next or last item passes that audio to the matching holder callback.
 */
package app.audio.holder;

import android.view.MenuItem;

import com.midezo.kmm.logic.audio.AudioEntity;

import app.ui.PopupMenuHelper;

import fr.torrolix.midezo.clone.R;

public final class AudioPopupMenuListener implements PopupMenuHelper.ItemClickListener {
    public final Object first;
    public final Object second;

    public AudioPopupMenuListener(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override // app.ui.PopupMenuHelper.ItemClickListener
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        AudioEntity audioEntity = (AudioEntity) this.second;
        PodcastListHolder.PodcastAdapter.PodcastViewHolder podcastViewHolder = (PodcastListHolder.PodcastAdapter.PodcastViewHolder) this.first;
        if (itemId == R.id.menu_item_next) {
            podcastViewHolder.onNextClicked.invoke(audioEntity);
            return true;
        }
        // Any id other than next or last returns false and calls nothing, reporting the click as
        // unhandled.
        if (itemId != R.id.menu_item_last) {
            return false;
        }
        podcastViewHolder.onLastClicked.invoke(audioEntity);
        return true;
    }
}

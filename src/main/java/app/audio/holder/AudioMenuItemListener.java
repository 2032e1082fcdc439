/*
 * Handles item clicks in a podcast popup menu by sending the stored audio to the header holder's
 * next or last callback, chosen by the clicked item id.
 */
package app.audio.holder;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.midezo.kmm.logic.audio.AudioEntity;

import fr.torrolix.midezo.clone.R;

public final class AudioMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final PodcastHeaderHolder host;
    public final AudioEntity audio;

    public AudioMenuItemListener(PodcastHeaderHolder podcastHeaderHolder, AudioEntity audioEntity) {
        this.host = podcastHeaderHolder;
        this.audio = audioEntity;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        AudioEntity audioEntity = this.audio;
        PodcastHeaderHolder podcastHeaderHolder = this.host;
        // True marks the click as handled. Any id other than the next and last items returns
        // false, leaving the event unhandled.
        if (itemId == R.id.menu_item_next) {
            podcastHeaderHolder.onNextClicked.invoke(audioEntity);
            return true;
        }
        if (itemId != R.id.menu_item_last) {
            return false;
        }
        podcastHeaderHolder.onLastClicked.invoke(audioEntity);
        return true;
    }
}

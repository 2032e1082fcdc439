/*
 * Routes podcast popup menu clicks for a header holder: the next item calls onNextClicked and the
 * last item calls onLastClicked, each with the audio stored at construction.
 */
package app.audio.holder;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.midezo.kmm.logic.audio.AudioEntity;

import fr.torrolix.midezo.clone.R;

public final class AudioMenuItemListenerAlt implements PopupMenu.OnMenuItemClickListener {
    public final PodcastHeaderHolder host;
    public final AudioEntity audio;

    public AudioMenuItemListenerAlt(PodcastHeaderHolder podcastHeaderHolder, AudioEntity audioEntity) {
        this.host = podcastHeaderHolder;
        this.audio = audioEntity;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        AudioEntity audioEntity = this.audio;
        PodcastHeaderHolder podcastHeaderHolder = this.host;
        if (itemId == R.id.menu_item_next) {
            podcastHeaderHolder.onNextClicked.invoke(audioEntity);
            return true;
        }
        // Any other item id returns false as unhandled, and the two known ids return true after
        // their callback runs.
        if (itemId != R.id.menu_item_last) {
            return false;
        }
        podcastHeaderHolder.onLastClicked.invoke(audioEntity);
        return true;
    }
}

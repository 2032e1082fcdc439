package app.audio.holder;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.midezo.kmm.logic.audio.AudioEntity;

import fr.torrolix.midezo.clone.R;

/**
 * Same handling as the podcast popup listener: next and last reach the host, and false is returned
 * for any other id so it stays unhandled.
 */
public final class AudioMenuItemListenerAlt implements PopupMenu.OnMenuItemClickListener {
    public final AudioHost host;
    public final AudioEntity audio;

    public AudioMenuItemListenerAlt(AudioHost audioHost, AudioEntity audioEntity) {
        this.host = audioHost;
        this.audio = audioEntity;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        AudioEntity audioEntity = this.audio;
        AudioHost audioHost = this.host;
        if (itemId == R.id.menu_item_next) {
            audioHost.onNextClicked.invoke(audioEntity);
            throw null;
        }
        if (itemId != R.id.menu_item_last) {
            return false;
        }
        audioHost.onLastClicked.invoke(audioEntity);
        throw null;
    }
}

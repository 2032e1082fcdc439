/*
 * Opens the item menu for a podcast list row. Each click builds a popup anchored to the row's menu
 * anchor and inflates the podcast item menu into it. It then attaches an AudioPopupMenuListener,
 * which sends the chosen item back to the same holder and audio.
 */
package app.audio.holder;

import android.view.View;

import androidx.appcompat.view.menu.MenuPopupHelper;

import com.midezo.kmm.logic.audio.AudioEntity;

import app.ui.PopupMenuHelper;
import app.util.MenuInflaterHelper;

import fr.torrolix.midezo.clone.R;

public final class AudioPopupClickListener implements View.OnClickListener {
    public final PodcastListHolder.PodcastAdapter.PodcastViewHolder holder;
    public final AudioEntity audio;

    public AudioPopupClickListener(PodcastListHolder.PodcastAdapter.PodcastViewHolder podcastViewHolder, AudioEntity audioEntity) {
        this.holder = podcastViewHolder;
        this.audio = audioEntity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PodcastListHolder.PodcastAdapter.PodcastViewHolder podcastViewHolder = this.holder;
        PopupMenuHelper popupMenuHelper = new PopupMenuHelper(podcastViewHolder.context, podcastViewHolder.rowBinding.menuAnchor);
        new MenuInflaterHelper(podcastViewHolder.context).inflate(R.menu.menu_podcast_item, popupMenuHelper.menu);
        // The listener is attached before the popup is shown, so the first selection already
        // reaches the holder.
        popupMenuHelper.listener = new AudioPopupMenuListener(podcastViewHolder, this.audio);
        MenuPopupHelper menuPopupHelper = popupMenuHelper.menuPopup;
        // Show the popup only if it is not already showing
        if (menuPopupHelper.isShowing()) {
            return;
        }
        // tryShow returns false when the popup has no anchor, and that case becomes an
        // IllegalStateException.
        if (!menuPopupHelper.tryShow()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }
}

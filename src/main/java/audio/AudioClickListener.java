/*
 * Forwards a click on an audio list row to the adapter's onItemClick callback, passing the entity
 * the listener was built with.
 */
package audio;

import android.view.View;

import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity;
import fr.torrolix.midezo.clone.iaudio.ui.AudioListAdapter;

public final class AudioClickListener implements View.OnClickListener {
    public final AudioListAdapter adapter;
    public final IAudioEntity item;

    public AudioClickListener(AudioListAdapter adapter, IAudioEntity iAudioEntity) {
        this.adapter = adapter;
        this.item = iAudioEntity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The item is fixed at construction, so a listener for a rebound row must be rebuilt.
        this.adapter.onItemClick.invoke(this.item);
    }
}

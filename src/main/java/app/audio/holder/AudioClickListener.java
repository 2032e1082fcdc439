/*
 * Passes the audio stored at construction to the podcast header holder's onPodcastClicked callback
 * each time the view is clicked.
 */
package app.audio.holder;

import android.view.View;

import com.midezo.kmm.logic.audio.AudioEntity;

public final class AudioClickListener implements View.OnClickListener {
    public final PodcastHeaderHolder host;
    public final AudioEntity audio;

    public AudioClickListener(PodcastHeaderHolder podcastHeaderHolder, AudioEntity audioEntity) {
        this.host = podcastHeaderHolder;
        this.audio = audioEntity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.host.onPodcastClicked.invoke(this.audio);
    }
}

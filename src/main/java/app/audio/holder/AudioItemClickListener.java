/*
 * Passes the audio stored at construction to the play-podcast holder's onPlayPodcastClicked
 * callback on each click of the view.
 */
package app.audio.holder;

import android.view.View;

import com.midezo.kmm.logic.audio.AudioEntity;

public final class AudioItemClickListener implements View.OnClickListener {
    public final PlayPodcastViewHolder host;
    public final AudioEntity audio;

    public AudioItemClickListener(PlayPodcastViewHolder playPodcastViewHolder, AudioEntity audioEntity) {
        this.host = playPodcastViewHolder;
        this.audio = audioEntity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.host.onPlayPodcastClicked.invoke(this.audio);
    }
}

/*
 * Passes the audio stored at construction to the podcast row holder's onPlayClicked callback on
 * each click.
 */
package app.audio.holder;

import android.view.View;

import com.midezo.kmm.logic.audio.AudioEntity;

public final class AudioActionClickListener implements View.OnClickListener {
    public final PodcastListHolder.PodcastAdapter.PodcastViewHolder holder;
    public final AudioEntity audio;

    public AudioActionClickListener(PodcastListHolder.PodcastAdapter.PodcastViewHolder podcastViewHolder, AudioEntity audioEntity) {
        this.holder = podcastViewHolder;
        this.audio = audioEntity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.holder.onPlayClicked.invoke(this.audio);
    }
}

/*
 * A click listener with two kinds. Kind 0 plays the first audio of the playlist in first through
 * the podcast holder in second. Every other kind passes the value held in second to the topic
 * holder's listener.
 */
package app.audio.holder;

import android.view.View;

import com.midezo.kmm.logic.audio.AudioEntity;
import com.midezo.kmm.logic.audio.PlaylistEntity;

import app.ui.topic.TopicViewHolder;
import util.CollectionUtils;
import app.util.ValueHolder;

public final class PlaylistClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public PlaylistClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AudioEntity audioEntity = CollectionUtils.firstOrNull(((PlaylistEntity) this.first).getAudios());
                // For a playlist with no audios, firstOrNull returns null and the click does
                // nothing.
                if (audioEntity != null) {
                    ((PodcastViewHolder) this.second).onPodcastClicked.invoke(audioEntity);
                }
                return;
            default:
                ((TopicViewHolder) this.first).listener.invoke(((ValueHolder) this.second).value);
                return;
        }
    }
}

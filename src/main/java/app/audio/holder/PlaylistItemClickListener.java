/*
 * Passes the playlist stored at construction to its item view holder's onPlaylistClicked callback,
 * so each instance serves one row's playlist.
 */
package app.audio.holder;

import android.view.View;

import com.midezo.kmm.logic.audio.PlaylistEntity;

public final class PlaylistItemClickListener implements View.OnClickListener {
    public final PlaylistsViewHolder.PlaylistAdapter.PlaylistItemViewHolder holder;
    public final PlaylistEntity playlist;

    public PlaylistItemClickListener(PlaylistsViewHolder.PlaylistAdapter.PlaylistItemViewHolder playlistItemViewHolder, PlaylistEntity playlistEntity) {
        this.holder = playlistItemViewHolder;
        this.playlist = playlistEntity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.holder.onPlaylistClicked.invoke(this.playlist);
    }
}

/*
 * Shows one podcast playlist in the playlist detail list. The view tree is built and checked in
 * inflateBinding. bind then fills the duration, wires the play area to PlaylistClickListener kind
 * 0 with the playlist and this holder, and posts a TaskRunner kind 0 to load the cover.
 */
package app.audio.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.audio.AudioPlaylistFunction
import com.google.android.material.imageview.ShapeableImageView
import com.midezo.kmm.logic.audio.PlaylistEntity
import databinding.ItemPodcastBinding
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.audio.AudioPlaylistDetailActivity
import app.binding.ViewFinder

class PodcastViewHolder private constructor(
    val binding: ItemPodcastBinding,
    @JvmField val onPodcastClicked: AudioPlaylistFunction
) : AudioPlaylistDetailActivity.AudioPlaylistAdapter.ItemViewHolder(binding.root) {


    constructor(
        parent: ViewGroup,
        onPodcastClicked: AudioPlaylistFunction
    ) : this(
        binding = inflateBinding(parent),
        onPodcastClicked = onPodcastClicked
    )

    /**
     * A wrapper that is not a PlaylistItem holding a PlaylistEntity leaves the views untouched.
     */
    override fun bind(wrapper: AudioPlaylistDetailActivity.AudioPlaylistAdapter.ListItem<*>) {
        (wrapper as? AudioPlaylistDetailActivity.AudioPlaylistAdapter.ListItem.PlaylistItem)?.let {
            (it.value as? PlaylistEntity)?.let { myPlaylist ->
                val duration = myPlaylist.audios.firstOrNull()?.duration ?: 0
                // The value is split into duration / 60 and duration % 60, each padded to at least
                // two digits, so 125 shows as 02:05 and 6000 as 100:00.
                binding.durationText.text = binding.root.context.getString(
                    R.string.podcast_duration_format,
                    String.format("%c%02d:%02d", 32.toChar(), duration / 60, duration % 60)
                )

                binding.playLayout.setOnClickListener(PlaylistClickListener(0, myPlaylist, this))

                // The load is posted, so TaskRunner reads the cover's size when the post runs on
                // the UI thread rather than during bind. With no picture, the old cover stays.
                myPlaylist.picture?.let { picture ->
                    binding.cover.post(TaskRunner(0, binding, picture))
                }
            }
        }
    }

    companion object {
        private fun inflateBinding(parent: ViewGroup): ItemPodcastBinding {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_podcast, parent, false)
            // id always holds the last ID looked up, so when a check fails the exception names the
            // first missing view.
            var id = R.id.podcastCover
            val cover = ViewFinder.findById<android.view.View>(id, view) as ShapeableImageView?
            if (cover != null) {
                id = R.id.podcastPlayLayout
                val playLayout = ViewFinder.findById<android.view.View>(id, view) as ConstraintLayout?
                if (playLayout != null) {
                    id = R.id.podcastPlayIcon
                    // The play icon must exist but is not passed into the binding.
                    if ((ViewFinder.findById<android.view.View>(id, view) as ImageView?) != null) {
                        id = R.id.podcastDurationText
                        val durationText = ViewFinder.findById<android.view.View>(id, view) as TextView?
                        if (durationText != null) {
                            return ItemPodcastBinding(view as ConstraintLayout, cover, playLayout, durationText)
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }
}

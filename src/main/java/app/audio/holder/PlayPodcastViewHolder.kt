/*
 * Fills a podcast block row from a PlayPodcastItem: block title, audio title, a 100 by 100 cover
 * and a duration string. It then wires the play button to AudioItemClickListener with this holder
 * and the audio. Other item kinds and a null value leave the row unchanged.
 */
package app.audio.holder

import android.content.Context
import app.common.ImageLoader
import app.databinding.PodcastItemBinding
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.audio.AudioFragment
import fr.torrolix.midezo.clone.ui.audio.AudioListAdapter

class PlayPodcastViewHolder(
    val context: Context,
    val binding: PodcastItemBinding,
    @JvmField val onPlayPodcastClicked: AudioFragment.PodcastPlayListener

) : AudioListAdapter.AudioViewHolder(binding.root) {
    override fun bind(listItem: AudioListAdapter.AudioItem<*>) {
        val podcastItem = (listItem as? AudioListAdapter.AudioItem.PlayPodcastItem)?.let { podcastItem ->

            (podcastItem.value as AudioPageBlockEntity.Podcast?)?.let { podcast ->
                with(binding) {
                    tvBlockTitle.text = podcast.title
                    val podcastPlaylist = podcast.audio
                    tvTitle.text = podcastPlaylist.title

                    podcastPlaylist.picture?.let {
                        // A fixed 100x100 request, unlike the measured size used for playlist
                        // audio rows.
                        ImageLoader.load(imgCover, it.resizedUrl(100, 100))
                    }

                    // duration
                    val duration = podcastPlaylist.duration
                    val minutes = duration / 60
                    val seconds = duration % 60
                    // The same padded minutes:seconds text as audio rows, so 125 seconds gives "
                    // 02:05", which is then placed into the audioPlaylistDuration string.
                    val text = String.format("%c%02d:%02d", ' ', minutes, seconds);
                    tvDuration.text = context.getString(R.string.audioPlaylistDuration, text)
                    binding.let {
                        btnPlay.setOnClickListener(AudioItemClickListener(this@PlayPodcastViewHolder, podcastPlaylist))
                    }
                }
            }
        }
    }
}

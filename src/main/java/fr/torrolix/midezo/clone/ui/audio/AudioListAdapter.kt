/*
 * Turns the audio page's blocks into rows. submit maps each block to an AudioItem, getItemViewType
 * gives each item kind a number, and onCreateViewHolder builds the holder for that number, wiring
 * it to listeners read from the fragment. Each submit replaces all items and redraws the whole
 * list.
 */
package fr.torrolix.midezo.clone.ui.audio

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.holder.AdvertisingViewHolder
import app.audio.holder.CtaViewHolder
import app.audio.holder.PlayPodcastViewHolder
import app.audio.holder.PlaylistsViewHolder
import app.audio.holder.PodcastHeaderHolder
import app.audio.holder.PodcastListHolder
import app.audio.holder.PremiumCtaViewHolder
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import databinding.AdBinding
import databinding.PremiumOfferBinding
import databinding.ButtonBinding
import databinding.PodcastHeaderBinding
import databinding.PodcastListBinding
import app.databinding.PlaylistsBinding
import app.databinding.PodcastItemBinding

/** The rows of the audio tab, one per block of the audio page. */
class AudioListAdapter(private val fragment: AudioFragment) : RecyclerView.Adapter<AudioListAdapter.AudioViewHolder>() {

    abstract class AudioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Gets the row's item untyped; each holder must read it as the kind it was created for.
         */
        abstract fun bind(audioItem: AudioItem<*>)
    }

    /** A row and the block it shows; [data] and [value] are the same block. */
    sealed class AudioItem<out T>(val value: T) {
        /**
         * A getter over value, so the two never differ.
         */
        val data: T get() = value

        class PlaylistsItem(value: AudioPageBlockEntity.Playlists) : AudioItem<AudioPageBlockEntity.Playlists>(value)
        /**
         * Header rows and list rows carry the same Podcasts block; only its header flag tells them
         * apart.
         */
        class PodcastItem(value: AudioPageBlockEntity.Podcasts) : AudioItem<AudioPageBlockEntity.Podcasts>(value)
        class PodcastHeaderItem(value: AudioPageBlockEntity.Podcasts) : AudioItem<AudioPageBlockEntity.Podcasts>(value)
        class PlayPodcastItem(value: AudioPageBlockEntity.Podcast) : AudioItem<AudioPageBlockEntity.Podcast>(value)
        /**
         * CtaItem and PremiumCtaItem likewise share the Cta block and are split by its premium
         * flag.
         */
        class CtaItem(value: AudioPageBlockEntity.Cta) : AudioItem<AudioPageBlockEntity.Cta>(value)
        class PremiumCtaItem(value: AudioPageBlockEntity.Cta) : AudioItem<AudioPageBlockEntity.Cta>(value)
        class AdvertisingItem(value: AudioPageBlockEntity.Advertising) : AudioItem<AudioPageBlockEntity.Advertising>(value)
    }

    /**
     * Replaced whole by submit; the list passed in is not kept.
     */
    val items = mutableListOf<AudioItem<*>>()

    @SuppressLint("NotifyDataSetChanged")
    fun submit(blocks: List<AudioPageBlockEntity>) {
        items.clear()
        blocks.mapTo(items) {
            // Podcasts blocks with header set become header rows and the others list rows; Cta
            // blocks with premium set become premium rows. For example, a Cta with premium false
            // becomes CtaItem, view type 4, and gets a CtaViewHolder.
            when (it) {
                is AudioPageBlockEntity.Playlists -> AudioItem.PlaylistsItem(it)
                is AudioPageBlockEntity.Podcasts -> if (it.header) AudioItem.PodcastHeaderItem(it) else AudioItem.PodcastItem(it)
                is AudioPageBlockEntity.Podcast -> AudioItem.PlayPodcastItem(it)
                is AudioPageBlockEntity.Cta -> if (it.premium) AudioItem.PremiumCtaItem(it) else AudioItem.CtaItem(it)
                is AudioPageBlockEntity.Advertising -> AudioItem.AdvertisingItem(it)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * These numbers must match the branches of onCreateViewHolder; a number with no branch there
     * falls to the advertising holder.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is AudioItem.PlaylistsItem -> 0
        is AudioItem.PodcastItem -> 1
        is AudioItem.PodcastHeaderItem -> 2
        is AudioItem.PlayPodcastItem -> 3
        is AudioItem.CtaItem -> 4
        is AudioItem.PremiumCtaItem -> 5
        is AudioItem.AdvertisingItem -> 6
    }

    /**
     * Each holder gets its binding, inflated against parent without attaching, and the fragment's
     * listeners for its actions.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val f = fragment
        return when (viewType) {
            0 -> PlaylistsViewHolder(PlaylistsBinding.inflate(inflater, parent, false), f.onPlaylistClicked)
            1 -> PodcastListHolder(PodcastListBinding.inflate(inflater, parent, false), f.onPlayPodcastClicked, f.onPodcastOptionNextClicked, f.onPodcastOptionLastClicked)
            2 -> PodcastHeaderHolder(PodcastHeaderBinding.inflate(inflater, parent, false), f.onPlayPodcastClicked, f.onPodcastOptionNextClicked, f.onPodcastOptionLastClicked)
            // Only this holder is also given the parent's context.
            3 -> PlayPodcastViewHolder(parent.context, PodcastItemBinding.inflate(inflater, parent, false), f.onPlayPodcastClicked)
            4 -> CtaViewHolder(ButtonBinding.inflate(inflater, parent, false), f.onCtaClick)
            5 -> PremiumCtaViewHolder(PremiumOfferBinding.inflate(inflater, parent, false), f.onPremiumCtaClicked)
            else -> AdvertisingViewHolder(AdBinding.inflateAudioAd(inflater, parent), f.onAdvertisingClicked, f.onPremiumClicked)
        }
    }

    /**
     * The holder was made for this position's view type, so it receives the item kind it expects.
     */
    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) = holder.bind(items[position])
}

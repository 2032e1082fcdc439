/*
 * Shows the listening queue, one row per audio, and marks the row of the audio the player is on.
 * setupList replaces every row and marks each against the media id last given to setupMediaItem.
 * setupMediaItem stores a new id and re-marks the existing rows, so the two can be called in
 * either order. Both redraw the whole list.
 */
package fr.torrolix.midezo.clone.iaudio.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.media3.common.MediaItem
import androidx.recyclerview.widget.RecyclerView
import audio.AudioClickListener
import audio.AudioLongClickListener
import databinding.IAudioQueueItemBinding
import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity

/** The listening queue's rows; the audio the player is on is selected. [onAction] is held; no row runs it. */
class AudioListAdapter(
    @JvmField val onItemClick: (IAudioEntity) -> Any?,
    @JvmField val onItemLongClick: (ViewHolder) -> Unit,
    @JvmField val onAction: () -> Unit,
) : RecyclerView.Adapter<AudioListAdapter.ViewHolder>() {

    sealed class Item {
        class Audio(val audio: IAudioEntity, var isSelected: Boolean = false) : Item()
    }

    class ViewHolder(val binding: IAudioQueueItemBinding) : RecyclerView.ViewHolder(binding.root)

    val items = mutableListOf<Item>()
    /**
     * Null until setupMediaItem receives a media item, and null again after it receives null.
     */
    private var mediaId: String? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setupList(audios: List<IAudioEntity>) {
        items.clear()
        audios.mapTo(items) { Item.Audio(it, it.id == mediaId) }
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setupMediaItem(mediaItem: MediaItem?) {
        mediaId = mediaItem?.mediaId
        // filterIsInstance copies the list but not the items, so the flags change in items itself.
        items.filterIsInstance<Item.Audio>().forEach { it.isSelected = it.audio.id == mediaId }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(IAudioQueueItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Audio is the only Item kind, so the cast holds for every position.
        val item = items[position] as Item.Audio
        val audio = item.audio
        holder.binding.title.text = audio.playLabel
        // Shows whole minutes and the remaining seconds: 125 gives 02:05, and 3725 gives 62:05,
        // since minutes are not carried into hours.
        holder.binding.duration.text = String.format("%02d:%02d", audio.durationInS / 60, audio.durationInS % 60)
        holder.binding.root.isSelected = item.isSelected
        holder.binding.root.setOnClickListener(AudioClickListener(this, audio))
        holder.binding.root.setOnLongClickListener(AudioLongClickListener(this, holder))
    }
}

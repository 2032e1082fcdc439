/*
 * Binds one audio entry of a playlist detail list to its row: the title, a minutes:seconds
 * duration, a cover sized to the measured cover view, the click route and the selected state. The
 * public constructor inflates audio_item and builds the binding in inflateBinding, and the private
 * constructor then stores it with the click callback. Taps reach onPodcastClicked through
 * ClickListener type 0, which casts its target back to this holder, so that type code and this
 * class must stay paired.
 */
package app.audio.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.audio.AudioEntityFunction
import app.audio.AudioEntityHandler
import app.audio.AudioPlaylistFunction
import app.binding.ViewFinder
import app.common.ImageLoader
import audio.SharedPlayerViewModel
import app.databinding.AudioItemBinding
import com.google.android.material.imageview.ShapeableImageView
import com.midezo.kmm.logic.audio.AudioEntity
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.audio.AudioPlaylistDetailActivity

/** A playlist's audio row (layout audio_item, [AudioPlaylistDetailActivity.AudioPlaylistAdapter.ListItem.AudioItem]); [PodcastViewHolder] shows a playlist row. */
class AudioItemViewHolder private constructor(val binding: AudioItemBinding, val onPodcastClicked: AudioPlaylistFunction) :
    AudioPlaylistDetailActivity.AudioPlaylistAdapter.ItemViewHolder(binding.root)
{
    /**
     * Inflates the row from parent and hands the binding and onPodcastClicked to the private
     * constructor.
     */
    constructor(parent: ViewGroup, onPodcastClicked: AudioPlaylistFunction,
                onPodcastOptionNextClicked: AudioEntityHandler,
                onPodcastOptionLastClicked: AudioEntityFunction) : this(inflateBinding(parent), onPodcastClicked)

    override fun bind(listItem: AudioPlaylistDetailActivity.AudioPlaylistAdapter.ListItem<*>) {
        // Any other list item kind returns at once and leaves the row's views as they were.
        val item = listItem as? AudioPlaylistDetailActivity.AudioPlaylistAdapter.ListItem.AudioItem ?: return

        // The cast throws ClassCastException if an AudioItem's value is not an AudioEntity.
        val audio = item.value as AudioEntity

        // audio title
        binding.tvTitle.text = audio.title

        // duration
        val duration = audio.duration

        // The duration is split by 60 into minutes and leftover seconds, and minutes are not
        // wrapped into hours, so 3725 gives 62 and 5.
        val minutes = duration / 60
        val seconds = duration % 60
        // %c with ' ' puts a leading space and %02d pads each part to two digits, so 125 shows as
        // " 02:05".
        val durationString: String = String.format("%c%02d:%02d", ' ', minutes, seconds)
        binding.tvDuration.text = durationString

        // With no picture, no load is started on this bind.
        audio.picture?.let {
            // The cover URL is chosen after layout so the request can use the measured size of
            // imgCover.
            // The audio kind of DeferredActionRunnable, which waits for its other kinds.
            binding.imgCover.post {
                val width = binding.imgCover.width
                val height = binding.imgCover.height
                // Before the view has a size, width or height is 0, and a null URL is passed
                // instead of a sized one.
                ImageLoader.load(binding.imgCover, if (width > 0 && height > 0) it.resizedUrl(width, height) else null)
            }
        }

        // Type 0 makes ClickListener cast its target to AudioItemViewHolder and pass audio to
        // onPodcastClicked; each bind replaces the previous listener with a new one.
        binding.rootLayout.setOnClickListener(ClickListener(0, this, audio))

        // The row of the audio that the player is on shows selected.
        binding.rootLayout.isSelected = SharedPlayerViewModel.instance.currentAudio.value?.id == audio.id
    }

    companion object {
        /**
         * Inflates without attaching, since the RecyclerView attaches the row, then checks each
         * required child in turn; id is updated before each lookup so the exception names the
         * first missing view.
         */
        private fun inflateBinding(parent: ViewGroup): AudioItemBinding {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.audio_item, parent, false)
            var id = R.id.imgOptions
            val imgOptions = ViewFinder.findById<android.view.View>(R.id.imgOptions, view) as ImageView?
            if (imgOptions != null) {
                id = R.id.imgCover
                val imgCover = ViewFinder.findById<android.view.View>(R.id.imgCover, view) as ShapeableImageView?
                if (imgCover != null) {
                    id = R.id.layoutCover
                    val layoutCover = ViewFinder.findById<android.view.View>(R.id.layoutCover, view) as RelativeLayout?
                    if (layoutCover != null) {
                        id = R.id.tvSubtitle
                        val tvSubtitle = ViewFinder.findById<android.view.View>(R.id.tvSubtitle, view) as TextView?
                        if (tvSubtitle != null) {
                            id = R.id.tvName
                            val tvName = ViewFinder.findById<android.view.View>(R.id.tvName, view) as TextView?
                            if (tvName != null) {
                                // The root view must be a ConstraintLayout or this cast throws.
                                return AudioItemBinding(view as ConstraintLayout, imgOptions, imgCover, layoutCover, tvSubtitle, tvName)
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }

}

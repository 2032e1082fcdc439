/*
 * Binds the first two podcasts of a Podcasts block into a header row, each with its own title,
 * picture, play button and options button. The three listener fields stay on the holder, and each
 * click listener object is given the holder itself along with its podcast.
 */
package app.audio.holder

import app.common.ImageLoader
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import databinding.PodcastHeaderBinding
import fr.torrolix.midezo.clone.ui.audio.AudioFragment
import fr.torrolix.midezo.clone.ui.audio.AudioListAdapter

class PodcastHeaderHolder(
	val binding: PodcastHeaderBinding,
	onPodcastClicked: AudioFragment.PodcastPlayListener,
	onPodcastOptionNextClicked: AudioFragment.PodcastOptionNextListener,
	onPodcastOptionLastClicked: AudioFragment.PodcastOptionLastListener,
) : AudioListAdapter.AudioViewHolder(binding.root) {

	@JvmField val onPodcastClicked = onPodcastClicked
	@JvmField val onNextClicked = onPodcastOptionNextClicked
	@JvmField val onLastClicked = onPodcastOptionLastClicked

	override fun bind(item: AudioListAdapter.AudioItem<*>) {
		val headerItem = item as? AudioListAdapter.AudioItem.PodcastHeaderItem ?: return
		// Null data returns early, but data of any other type throws on this cast.
		val data = headerItem.data as AudioPageBlockEntity.Podcasts? ?: return

		//retrieve data
		val first = data.podcasts.firstOrNull()
		val second = data.podcasts.getOrNull(1)

		//title
		binding.title.text = first?.title ?: ""
		first?.let {
			//click
			binding.playButton.setOnClickListener(AudioClickListener(this, it))
			//image
			it.picture?.let { image -> ImageLoader.load(binding.picture, image.resizedUrl(100, 100)) }
			//options
			binding.moreButton.setOnClickListener(ListClickListener(this, it, 0))
		}

		//second title
		binding.secondTitle.text = second?.title ?: ""
		second?.let {
			//click
			binding.secondPlayButton.setOnClickListener(AudioPlayClickListener(this, it))
			//image
			it.picture?.let { image -> ImageLoader.load(binding.secondPicture, image.resizedUrl(100, 100)) }
			//options
			binding.secondMoreButton.setOnClickListener(PopupClickListener(0, this, it))
		}
		// Holders are reused, so without this a recycled row would keep the previous second
		// podcast's listeners and picture when the block has fewer than two podcasts.
		if (second == null) {
			binding.secondPlayButton.setOnClickListener(null)
			binding.secondMoreButton.setOnClickListener(null)
			binding.secondPicture.setImageDrawable(null)
		}
	}
}

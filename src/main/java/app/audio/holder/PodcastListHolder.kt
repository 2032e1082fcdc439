/*
 * Shows a Podcasts block as a titled horizontal list. The holder sets up its RecyclerView once in
 * init, and each bind replaces the nested PodcastAdapter's items and redraws them all. The three
 * listeners pass from the holder to the adapter and then to every row holder, where the row click
 * listeners reach them through that holder.
 */
package app.audio.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageLoader
import com.midezo.kmm.logic.audio.AudioEntity
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import databinding.PodcastListBinding
import databinding.PodcastRowBinding
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.audio.AudioFragment
import fr.torrolix.midezo.clone.ui.audio.AudioListAdapter

class PodcastListHolder(
	val binding: PodcastListBinding,
	onPlayPodcastClicked: AudioFragment.PodcastPlayListener,
	onPodcastOptionNextClicked: AudioFragment.PodcastOptionNextListener,
	onPodcastOptionLastClicked: AudioFragment.PodcastOptionLastListener,
) : AudioListAdapter.AudioViewHolder(binding.root) {

	val onPlayClicked = onPlayPodcastClicked
	val onNextClicked = onPodcastOptionNextClicked
	val onLastClicked = onPodcastOptionLastClicked
	/**
	 * The lazy value is read at once in init, so the adapter is built together with the holder,
	 * after the three listener fields above are set.
	 */
	val adapter = lazy { PodcastAdapter(onPlayClicked, onNextClicked, onLastClicked) }

	init {
		binding.recyclerView.adapter = adapter.value
		binding.recyclerView.layoutManager = LinearLayoutManager(binding.container.context, LinearLayoutManager.HORIZONTAL, false)
		// Spacing between rows comes from the padding_default dimension, converted to whole
		// pixels.
		val paddingPx = binding.recyclerView.context.resources.getDimensionPixelSize(R.dimen.padding_default)
		binding.recyclerView.addItemDecoration(SpacingItemDecoration(paddingPx))
	}

	@SuppressLint("NotifyDataSetChanged")
	override fun bind(item: AudioListAdapter.AudioItem<*>) {
		val podcastItem = item as? AudioListAdapter.AudioItem.PodcastItem ?: return
		val data = podcastItem.data as AudioPageBlockEntity.Podcasts? ?: return

		//retrieve data
		binding.title.text = data.title
		//bind list data
		adapter.value.items.let {
			// The list is cleared in place because the adapter keeps this same instance, and an
			// empty podcasts list leaves the row empty.
			it.clear()
			it.addAll(data.podcasts)
		}
		// Every row is rebound on each bind, which is why the lint warning is suppressed.
		adapter.value.notifyDataSetChanged()
	}

	class PodcastAdapter(
		onPlayPodcastClicked: AudioFragment.PodcastPlayListener,
		onPodcastOptionNextClicked: AudioFragment.PodcastOptionNextListener,
		onPodcastOptionLastClicked: AudioFragment.PodcastOptionLastListener,
	) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

		val onPlayClicked = onPlayPodcastClicked
		val onNextClicked = onPodcastOptionNextClicked
		val onLastClicked = onPodcastOptionLastClicked
		val items = arrayListOf<AudioEntity>()

		override fun getItemCount() = items.size

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			(holder as PodcastViewHolder).let {
				//retrieve data
				val item = items[position]
				val rowBinding = it.rowBinding
				//bind data
				rowBinding.title.text = item.title
				// Duration is split as seconds, for example 125 gives 2 and 5, shown as " 02:05"
				// with a leading space, and 3725 shows 62:05, since minutes are not capped.
				val minutes = item.duration / 60
				val seconds = item.duration % 60
				rowBinding.duration.text = " %02d:%02d".format(minutes, seconds)
				item.picture?.let { image -> ImageLoader.load(rowBinding.picture, image.resizedUrl(100, 100)) }

				//bind actions
				rowBinding.root.setOnClickListener(AudioActionClickListener(it, item))
				rowBinding.playButton.setOnClickListener(AudioPopupClickListener(it, item))
			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			// Each row is inflated without attaching to the parent, and its holder gets the
			// parent's context and the adapter's three listeners.
			return PodcastViewHolder(
				parent.context,
				PodcastRowBinding.bind(
					LayoutInflater.from(parent.context).inflate(
						R.layout.podcast_row,
						parent,
						false,
					),
				),
				onPlayClicked,
				onNextClicked,
				onLastClicked,
			)
		}

		/**
		 * Holds the row binding and the listeners so that the click listeners set in
		 * onBindViewHolder can reach them through the holder.
		 */
		class PodcastViewHolder(
			@JvmField val context: Context,
			@JvmField val rowBinding: PodcastRowBinding,
			onPlayPodcastClicked: AudioFragment.PodcastPlayListener,
			onPodcastOptionNextClicked: AudioFragment.PodcastOptionNextListener,
			onPodcastOptionLastClicked: AudioFragment.PodcastOptionLastListener,
		) : RecyclerView.ViewHolder(rowBinding.root) {

			@JvmField val onPlayClicked = onPlayPodcastClicked
			@JvmField val onNextClicked = onPodcastOptionNextClicked
			@JvmField val onLastClicked = onPodcastOptionLastClicked
		}
	}
}

/*
 * Shows one playlist's detail screen. onCreate reads the PlaylistEntity that createIntent put into
 * the Intent and fills the adapter's item list in a fixed order: the playlist row first, then a
 * Unit row, then one row per audio. It then redraws the whole list each time the shared player's
 * current audio changes. The adapter picks a holder class from each item's own viewType number and
 * passes the click handlers to the holders it builds.
 */
package fr.torrolix.midezo.clone.ui.audio

import android.content.Context
import android.content.Intent
import app.audio.AudioEntityFunction
import app.audio.AudioEntityHandler
import app.audio.AudioPlaylistFunction
import audio.PlaylistIntentReader
import audio.SharedPlayerViewModel
import fr.torrolix.midezo.clone.iaudio.ui.Constants
import fr.torrolix.midezo.clone.iaudio.ui.IAudioPlayActivity
import screen.BaseActivity
import databinding.AudioPlaylistDetailBinding
import app.audio.holder.PodcastViewHolder
import app.audio.holder.AudioItemViewHolder
import app.audio.holder.SectionHeaderViewHolder
import logging.Logger
import app.common.EdgeInsetsListener
import app.common.InsetEdge
import app.deeplink.launchWithLifecycle
import com.midezo.kmm.logic.audio.AudioEntity
import com.midezo.kmm.logic.audio.PlaylistEntity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AudioPlaylistDetailActivity : BaseActivity() {

    /**
     * Set in onCreate before any view is touched; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding : AudioPlaylistDetailBinding
    private lateinit var adapter: AudioPlaylistAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout
        binding = AudioPlaylistDetailBinding.inflate(layoutInflater)

        setContentView(binding.root)


        // Récupérer la PlaylistEntity passée via l'Intent
        val playlistEntity = PlaylistIntentReader.readPlaylist(intent)
            ?: throw IllegalArgumentException("PlaylistEntity must be provided")


        binding.toolbar.setNavigationOnClickListener { finish() }


        adapter = AudioPlaylistAdapter(
            onPodcastClick = AudioPlaylistFunction(0, this),
            onPodcastNextClick = AudioEntityHandler(this),
            onPodcastLastClick = AudioEntityFunction(this)


        )

        val layoutManager = LinearLayoutManager(this)
        binding.recycler.layoutManager = layoutManager

        binding.recycler.adapter = adapter


        // Apply the bottom window insets to the list
        ViewCompat.setOnApplyWindowInsetsListener(binding.recycler, EdgeInsetsListener(arrayOf(InsetEdge.BOTTOM)))


        // The adapter's own list is changed in place, so notifyDataSetChanged must follow the
        // additions. For example, a playlist with 3 audios gives 5 rows: position 0 has type 1,
        // position 1 has type 2, and positions 2 to 4 have type 0.
        val items = adapter.items
        items.clear()





        // Create a list that starts with the PlaylistEntity item
        items.add(AudioPlaylistAdapter.ListItem.PlaylistItem(playlistEntity, 1))

        // Then add the FooterItem at index 1
        items.add(AudioPlaylistAdapter.ListItem.FooterItem(Unit, 2))

        // After that, add the AudioEntity list
        items.addAll(playlistEntity.audios.map { AudioPlaylistAdapter.ListItem.AudioItem(it, 0) })

        // Notify the adapter that the data has changed
        adapter.notifyDataSetChanged()





        // The row of the audio that plays is shown selected.
        launchWithLifecycle({
            // Every emission rebinds all rows rather than only the old and new current rows.
            SharedPlayerViewModel.instance.currentAudio.collect { adapter.notifyDataSetChanged() }
        })


    }

    fun onPodcastClicked(podcast: AudioEntity) {
        // The player screen gets only the audio's id under Constants.PLAY_AUDIO_ARG, not the whole
        // entity.
        startActivity(Intent(this, IAudioPlayActivity::class.java).putExtra(Constants.PLAY_AUDIO_ARG, podcast.id))
    }

    fun onPodcastOptionNextClicked(podcast: AudioEntity) {

    }

    fun onPodcastOptionLastClicked(podcast: AudioEntity) {

    }


    /**
     * Turns a mixed list of ListItem values into rows; each item carries its own view type instead
     * of the type being derived from its class.
     */
    class AudioPlaylistAdapter(
        private val onPodcastClick: AudioPlaylistFunction,
        private val onPodcastNextClick: AudioEntityHandler,
        private val onPodcastLastClick: AudioEntityFunction
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Public and mutable; callers fill it directly and must notify the adapter themselves.
         * Every viewType stored here must be 0, 1 or 2.
         */
        val items = mutableListOf<ListItem<*>>()

        // Base ViewHolder with a bind method
        abstract class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            abstract fun bind(item: ListItem<*>)
        }

        override fun getItemViewType(position: Int): Int {
            // The number comes from the item, so a FooterItem built with 2 gets a
            // SectionHeaderViewHolder.
            return items[position].viewType
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            Logger.d("Creating ViewHolder for viewType: $viewType")
            // 0 gives AudioItemViewHolder with all three callbacks, 1 gives PodcastViewHolder, and
            // 2 gives SectionHeaderViewHolder. Any other value throws.
            return when (viewType) {
                0 -> AudioItemViewHolder(parent, onPodcastClick, onPodcastNextClick, onPodcastLastClick)
                1 -> PodcastViewHolder(parent, onPodcastClick)
                2 -> SectionHeaderViewHolder(parent)
                else -> throw IllegalArgumentException("Invalid view type: $viewType")

            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every holder made in onCreateViewHolder must extend ItemViewHolder, or this cast
            // throws ClassCastException.
            val itemViewHolder = holder as ItemViewHolder
            itemViewHolder.bind(items[position])

        }

        // A superclass to represent list items (PlaylistEntity, AudioEntity, FooterItem)
        sealed class ListItem<out T>(val value: T, val viewType: Int) {
            class PlaylistItem(value: PlaylistEntity, viewType: Int) : ListItem<PlaylistEntity>(value, viewType)
            class AudioItem(value: AudioEntity, viewType: Int) : ListItem<AudioEntity>(value, viewType)
            /**
             * Holds no data, only Unit; it is added as the second row with view type 2.
             */
            class FooterItem(value: Unit, viewType: Int) : ListItem<Unit>(value, viewType)
        }


    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Builds the only Intent form that onCreate accepts, since readPlaylist must find the
         * playlist that putPlaylist stored.
         */
        fun createIntent(context: Context, playlist: PlaylistEntity): Intent =
            PlaylistIntentReader.putPlaylist(Intent(context, AudioPlaylistDetailActivity::class.java), playlist)
    }

}

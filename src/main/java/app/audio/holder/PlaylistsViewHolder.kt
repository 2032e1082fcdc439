/*
 * Shows a titled horizontal list of playlists inside the audio page. The holder creates its
 * PlaylistAdapter through lazy with LazyFactory type 0 but reads it in init, so the adapter exists
 * from construction. It is attached once per holder, with a horizontal layout manager and a
 * spacing decoration. bind swaps the adapter's playlists list for the block's items and redraws
 * everything; the adapter inflates playlist_item rows, fills title, episode count and cover, and
 * routes taps through PlaylistItemClickListener.
 */
package app.audio.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageLoader
import app.binding.ViewFinder
import app.databinding.PlaylistItemBinding
import app.databinding.PlaylistsBinding
import com.google.android.material.imageview.ShapeableImageView
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import com.midezo.kmm.logic.audio.PlaylistEntity
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.audio.AudioFragment
import fr.torrolix.midezo.clone.ui.audio.AudioListAdapter

class PlaylistsViewHolder(val binding: PlaylistsBinding, @JvmField val onPlaylistClicked: AudioFragment.PlaylistClickListener) :
    AudioListAdapter.AudioViewHolder(binding.root) {

    val adapter: kotlin.Lazy<PlaylistAdapter>
    init {

        @Suppress("UNCHECKED_CAST")
        val res = lazy(LazyFactory(this, 0)) as Lazy<PlaylistAdapter>
        this.adapter = res

            val recyclerView = binding.recyclerView as RecyclerView
            recyclerView.setAdapter(res.value);
            recyclerView.layoutManager = LinearLayoutManager(binding.container.context, LinearLayoutManager.HORIZONTAL, false);
                val intDimension = recyclerView.context.resources.getDimensionPixelSize(R.dimen.marginHorizontalDefault);
                // Added in init rather than bind, so rebinding does not stack decorations.
                recyclerView.addItemDecoration(SpacingItemDecoration(intDimension));

    }

    override fun bind(listItem: AudioListAdapter.AudioItem<*>) {

        (listItem as? AudioListAdapter.AudioItem.PlaylistsItem)?.let {
            (it.value as AudioPageBlockEntity.Playlists?)?.let { playlists ->
                with(binding) {
                    (this.tvTitle as TextView).text = playlists.title
                    // playlists is mutable state shared by this bind and the adapter; clear then
                    // addAll replaces it in place. notifyDataSetChanged rebinds every visible row,
                    // because no finer change is reported.
                    with(adapter.value) {
                        this.playlists.clear()
                        this.playlists.addAll(playlists.items)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    class PlaylistAdapter(val onPlaylistClicked: AudioFragment.PlaylistClickListener) : RecyclerView.Adapter<PlaylistAdapter.PlaylistItemViewHolder>() {

        val playlists = ArrayList<PlaylistEntity>()


        override fun getItemCount(): Int {
            return this.playlists.size;
        }

        override fun onBindViewHolder(holder: PlaylistItemViewHolder, position: Int) {
            val entity = playlists[position]
            val size: Int = entity.audios.size
            with(holder.binding) {
                this.tvTitle.text = entity.title
                // size both selects the plural form for the locale and is the number shown in the
                // text.
                this.tvEpisodes.text = holder.context.resources.getQuantityString(R.plurals.episode_plurals, size, size)

                entity.picture?.let {
                    ImageLoader.load(this.imgCover as ShapeableImageView, it.resizedUrl(100, 100))
                }

                // Each bind sets a new listener that captures the holder and this row's entity.
                this.rootLayout.setOnClickListener(PlaylistItemClickListener(holder, entity))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistItemViewHolder {
            val context = parent.context
            // Inflated with attachToRoot false, since RecyclerView attaches rows itself.
            val root = LayoutInflater.from(parent.context).inflate(R.layout.playlist_item, parent, false)

            // id follows each lookup so the exception names the first missing child; imgChevron is
            // only checked for presence.
            var id = R.id.imgCover
            val imgCover = ViewFinder.findById<android.view.View>(R.id.imgCover, root) as ShapeableImageView?
            if (imgCover != null) {
                id = R.id.tvSubtitle
                val tvSubtitle = ViewFinder.findById<android.view.View>(R.id.tvSubtitle, root) as TextView?
                if (tvSubtitle != null) {
                    id = R.id.tvName
                    val tvName = ViewFinder.findById<android.view.View>(R.id.tvName, root) as TextView?
                    if (tvName != null) {
                        id = R.id.imgChevron
                        if ((ViewFinder.findById<android.view.View>(R.id.imgChevron, root) as ImageView?) != null) {
                            val binding = PlaylistItemBinding(root as ConstraintLayout, imgCover, tvSubtitle, tvName)
                            return PlaylistItemViewHolder(context, binding, onPlaylistClicked)
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        }

        /**
         * Keeps the context for resource lookups such as the episode plural in onBindViewHolder.
         */
        class PlaylistItemViewHolder(val context: Context, val binding: PlaylistItemBinding, @JvmField val onPlaylistClicked: AudioFragment.PlaylistClickListener) :
            RecyclerView.ViewHolder(binding.rootLayout)
    }
}

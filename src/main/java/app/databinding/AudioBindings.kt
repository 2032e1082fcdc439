/*
 * Wraps the inflated views of the audio tab's rows and of a playlist's episode cells, so that view
 * holders read them as typed fields. PlaylistsBinding and PodcastItemBinding inflate their own
 * layout and look up each child through the private child helper. That helper fails with the
 * missing id's resource name instead of passing a null on. PlaylistItemBinding and
 * AudioItemBinding have no inflate, so their caller must hand in views it has already found.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.imageview.ShapeableImageView
import fr.torrolix.midezo.clone.R

// The views of the audio tab's rows and of a playlist's episodes, as their holders find them.

private fun <T : View> View.child(id: Int): T = requireNotNull(findViewById(id)) {
    "Missing required view with ID: " + resources.getResourceName(id)
}

/** The row of playlists. */
class PlaylistsBinding(private val rootView: View, val container: View, val tvTitle: TextView, val recyclerView: RecyclerView) : ViewBinding {
    /**
     * The root is the inflated layout itself, and the same view is also exposed as container.
     */
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): PlaylistsBinding {
            // Inflating with a parent but without attaching gives the root layout params generated
            // by that parent, while leaving the decision to add it to the next line.
            val view = inflater.inflate(R.layout.playlists, parent, false)
            // When attach is true but parent is null, nothing is added and the view stays
            // detached.
            if (attach) parent?.addView(view)
            // Each child lookup throws IllegalArgumentException naming the id when the layout
            // lacks it, so a layout mismatch fails here rather than later in a holder.
            return PlaylistsBinding(view, view, view.child(R.id.tvTitle), view.child(R.id.recyclerView))
        }
    }
}

/** A playlist of the row. */
class PlaylistItemBinding(val rootLayout: ConstraintLayout, val imgCover: ShapeableImageView, val tvEpisodes: TextView, val tvTitle: TextView) : ViewBinding {
    /**
     * The constraint layout passed in is returned as is.
     */
    override fun getRoot() = rootLayout
}

/** The "play" cell: one episode and its play button. */
class PodcastItemBinding(
    private val rootView: View, val tvBlockTitle: TextView, val tvTitle: TextView, val imgCover: ImageView, val tvDuration: TextView, val btnPlay: View,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): PodcastItemBinding {
            // Same inflate-then-maybe-attach order as PlaylistsBinding, so the root gets the
            // parent's layout params either way.
            val view = inflater.inflate(R.layout.podcast_item, parent, false)
            if (attach) parent?.addView(view)
            // Five children are required. btnPlay is typed as a plain View, so any view type with
            // that id fits.
            return PodcastItemBinding(view, view.child(R.id.tvBlockTitle), view.child(R.id.tvTitle), view.child(R.id.imgCover), view.child(R.id.tvDuration), view.child(R.id.btnPlay))
        }
    }
}

/** An episode of a playlist. */
class AudioItemBinding(
    val rootLayout: ConstraintLayout, val imgOptions: ImageView, val imgCover: ShapeableImageView, val layoutCover: RelativeLayout, val tvDuration: TextView, val tvTitle: TextView,
) : ViewBinding {
    override fun getRoot() = rootLayout
}

/*
 * Gives each audio screen, row and player a binding whose fields are looked up by id through one
 * local helper. That helper throws with the resource name when a view is absent. Factories that
 * take a parent and an attach flag share one inflate helper. Full-screen layouts inflate with no
 * parent, and row bindings wrap a view that already exists, so the caller decides where each root
 * lives.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.imageview.ShapeableImageView
import fr.torrolix.midezo.clone.R

// The views of the audio screens, as their code finds them.

private fun <T : View> View.child(id: Int): T = requireNotNull(findViewById(id)) {
    "Missing required view with ID: " + resources.getResourceName(id)
}

/**
 * Inflating against the parent without attaching gives the view that parent's layout parameters;
 * it is added only afterwards, when attach is true. A null parent with attach true adds nothing,
 * and the view then has no layout parameters.
 */
private fun ViewGroup?.inflate(inflater: LayoutInflater, layout: Int, attach: Boolean): View {
    val view = inflater.inflate(layout, this, false)
    if (attach) this?.addView(view)
    return view
}

/** The audio tab. */
class AudioFragmentBinding(private val rootView: View, val recycler: RecyclerView, val progress: ProgressBar, val error: TextView) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * The lookups run after any attach, so a missing view throws while the root is already in
         * the parent.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            parent.inflate(inflater, R.layout.audio_fragment, attach).let { AudioFragmentBinding(it, it.child(R.id.recycler), it.child(R.id.progress), it.child(R.id.error)) }
    }
}

/** A playlist's episodes. */
class AudioPlaylistDetailBinding(private val rootView: View, val toolbar: MaterialToolbar, val recycler: RecyclerView) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Inflated without a parent, so the caller must set the root as content or add it
         * somewhere.
         */
        fun inflate(inflater: LayoutInflater) =
            inflater.inflate(R.layout.audio_playlist_detail, null, false).let { AudioPlaylistDetailBinding(it, it.child(R.id.toolbar), it.child(R.id.recycler)) }
    }
}

/** A titled row of episodes. */
class PodcastListBinding(private val rootView: View, val container: View, val title: TextView, val recyclerView: RecyclerView) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * The container field is the root itself, not a child view.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            parent.inflate(inflater, R.layout.podcast_list, attach).let { PodcastListBinding(it, it, it.child(R.id.title), it.child(R.id.recyclerView)) }
    }
}

/** An episode of a row. */
class PodcastRowBinding(private val rootView: View, val title: TextView, val duration: TextView, val picture: ImageView, val playButton: View, @JvmField val menuAnchor: View) : ViewBinding {
    /**
     * menuAnchor is a plain JVM field, so Java code reads it directly without a getter.
     */
    override fun getRoot() = rootView

    companion object {
        /**
         * Wraps an existing row view without inflating, so a holder can bind a recycled view; each
         * id is searched from that view.
         */
        fun bind(view: View) = PodcastRowBinding(view, view.child(R.id.title), view.child(R.id.duration), view.child(R.id.picture), view.child(R.id.playButton), view.child(R.id.menuAnchor))
    }
}

/** The two episodes shown large. */
class PodcastHeaderBinding(
    private val rootView: View,
    val title: TextView, val playButton: View, val picture: ImageView, val moreButton: View,
    val secondTitle: TextView, val secondPlayButton: View, val secondPicture: ImageView, val secondMoreButton: View,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * The second episode's views have their own ids, so both halves are found from the one
         * root.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            parent.inflate(inflater, R.layout.podcast_header, attach).let {
                PodcastHeaderBinding(
                    it, it.child(R.id.title), it.child(R.id.playButton), it.child(R.id.picture), it.child(R.id.moreButton),
                    it.child(R.id.secondTitle), it.child(R.id.secondPlayButton), it.child(R.id.secondPicture), it.child(R.id.secondMoreButton),
                )
            }
    }
}

/** The subscription offer (the audio page's AdvertisingContentBinding, a row of another shape than the kiosk's). */
class PremiumOfferBinding(private val rootView: View, val title: TextView, val actionButton: Button) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates the advertising_content layout; AdBinding.inflateAudioAd instead builds this
         * binding directly from its audio ad row's own child.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            parent.inflate(inflater, R.layout.advertising_content, attach).let { PremiumOfferBinding(it, it.child(R.id.title), it.child(R.id.actionButton)) }
    }
}

/** The head row of a playlist's episodes. */
class ItemPodcastBinding(private val rootView: ConstraintLayout, val cover: ShapeableImageView, val playLayout: ConstraintLayout, val durationText: TextView) : ViewBinding {
    override fun getRoot() = rootView
}

/**
 * Callers pass the constraint root and the title view to the constructor.
 */
class ItemSectionHeaderBinding(private val rootView: ConstraintLayout, val title: TextView) : ViewBinding {
    override fun getRoot() = rootView
}

/** The full-screen player. */
class AudioPlayerBinding(
    private val rootView: View, val playerView: PlayerView, val shareButton: View, val controlButton: View, val articleButton: View, val timerText: TextView,
    val iaudioAudioPlayerInfoPopup: View,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Inflated with no parent, so all six child lookups must succeed before the binding
         * exists, and the caller places the root.
         */
        fun inflate(inflater: LayoutInflater) = inflater.inflate(R.layout.audio_player, null, false).let {
            AudioPlayerBinding(it, it.child(R.id.playerView), it.child(R.id.shareButton), it.child(R.id.controlButton), it.child(R.id.articleButton), it.child(R.id.timerText), it.child(R.id.iaudio_audio_player_info_popup))
        }
    }
}

/** The listening queue. */
class IAudioQueueActivityBinding(private val rootView: View, val toolbar: MaterialToolbar, val recyclerView: RecyclerView) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = inflater.inflate(R.layout.i_audio_queue_activity, null, false).let {
            IAudioQueueActivityBinding(it, it.child(R.id.toolbar), it.child(R.id.recyclerView))
        }
    }
}

/** An audio of the queue. */
class IAudioQueueItemBinding(private val rootView: View, val title: TextView, val duration: TextView) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            parent.inflate(inflater, R.layout.i_audio_queue_item, attach).let { IAudioQueueItemBinding(it, it.child(R.id.title), it.child(R.id.duration)) }
    }
}

/** The inline player of an article's audio. */
class AudioPlayerViewBinding(private val rootView: View, val button: ButtonIconBinding, val playButton: View, val titleView: TextView) : ViewBinding {
    override fun getRoot() = rootView

    /**
     * Pairs the inline player's button view with its icon image; both are built by the player's
     * factory below.
     */
    class ButtonIconBinding(private val rootView: View, val icon: ImageView) : ViewBinding {
        override fun getRoot() = rootView
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            parent.inflate(inflater, R.layout.audio_player_view, attach).let {
                // The icon is searched from the whole player root, not from inside the button
                // view, so it is found wherever it sits in the tree.
                AudioPlayerViewBinding(it, ButtonIconBinding(it.child(R.id.button), it.child(R.id.icon)), it.child(R.id.playButton), it.child(R.id.titleView))
            }
    }
}

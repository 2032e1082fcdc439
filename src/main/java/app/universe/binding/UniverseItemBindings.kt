/*
 * Builds the bindings of the feed's own cells: the empty page's offer that UniverseAdapter's
 * CtaHolder fills, a text line with a progress bar, and the ad cell the adapter gives to
 * AdvertisingViewHolder. Each inflates its layout against the parent without attaching, since
 * RecyclerView adds cell views itself, and finds its views by id.
 */
package app.universe.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** Binding of universe_item_cta: a text and its button. */
class UniverseCtaBinding(private val rootView: LinearLayout, val text: TextView, val button: Button) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): UniverseCtaBinding {
            val root = inflater.inflate(R.layout.universe_item_cta, parent, false) as LinearLayout
            return UniverseCtaBinding(root, root.findViewById(R.id.universeCtaText), root.findViewById(R.id.universeCtaButton))
        }
    }
}

/** Binding of universe_item_text: a line of text, with a progress wheel while loading. */
class UniverseTextBinding(private val rootView: LinearLayout, val progress: ProgressBar, val text: TextView) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): UniverseTextBinding {
            val root = inflater.inflate(R.layout.universe_item_text, parent, false) as LinearLayout
            return UniverseTextBinding(root, root.findViewById(R.id.universeTextProgress), root.findViewById(R.id.universeText))
        }
    }
}

/** Binding of universe_item_ad: the ad's container and the placeholder shown without an ad. */
fun inflateUniverseAd(inflater: LayoutInflater, parent: ViewGroup): databinding.AdBinding {
    // The ad binding takes the root, the container the ad goes into, and a placeholder binding
    // made of the placeholder view and its button. The cast requires the layout's root to be a
    // FrameLayout.
    val root = inflater.inflate(R.layout.universe_item_ad, parent, false) as FrameLayout
    return databinding.AdBinding(
        root,
        root.findViewById(R.id.universeAdContainer),
        databinding.AdPlaceholderBinding(root.findViewById(R.id.universeAdPlaceholder), root.findViewById(R.id.universeAdPlaceholderButton)),
    )
}

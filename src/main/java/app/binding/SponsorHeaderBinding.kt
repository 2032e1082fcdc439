/*
 * Inflates the sponsor header layout, finds four child views by id and passes them with the root
 * into the binding's constructor. A holder can then reach the card, logo, name and subtitle views
 * directly.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** Binding of feed_item_sponsor_header: a sponsor's card, logo, name and subtitle (SponsorHeaderHolder). */
class SponsorHeaderBinding(
    private val rootView: View, val sponsorCard: View, @JvmField val sponsorCardImage: AppCompatImageView,
    val sponsorCardBrochureName: TextView, val sponsorCardSubtitle: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): SponsorHeaderBinding {
            // Inflating with false keeps the parent's layout params for the root; the root is
            // added to the parent only when requested.
            val root = inflater.inflate(R.layout.feed_item_sponsor_header, parent, false).also { if (attachToParent) parent.addView(it) }
            return SponsorHeaderBinding(
                root, root.findViewById(R.id.feedSponsorCard), root.findViewById(R.id.feedSponsorCardImage),
                root.findViewById(R.id.feedSponsorCardName), root.findViewById(R.id.feedSponsorCardSubtitle),
            )
        }
    }
}

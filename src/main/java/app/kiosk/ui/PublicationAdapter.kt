/*
 * Feeds a RecyclerView with three kinds of kiosk rows: publications, a loader and an empty
 * placeholder. Callers replace the whole list through submit. View types 0, 10 and 11 tie each row
 * kind to a layout inflated in onCreateViewHolder, where every required child view is found by id
 * before a binding and holder are built. Publication holders get the click and long-click
 * references passed to the adapter, and each ItemViewHolder does its own binding.
 */
package app.kiosk.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.kiosk.ui.EditionFragment.PublicationClickRef
import app.kiosk.ui.EditionFragment.PublicationLongClickRef
import com.google.android.material.progressindicator.CircularProgressIndicator
import databinding.AdvertisingContentBinding
import databinding.PublicationItemBinding
import download.DownloadState
import fr.torrolix.midezo.clone.R
import inflation.Inflater
import model.Publication
import viewholders.EmptyViewHolder
import viewholders.LoaderViewHolder
import viewholders.PublicationViewHolder
import viewlookup.ViewLookup

internal class PublicationAdapter(
    private val itemListener: PublicationClickRef,
    private val footerListener : PublicationLongClickRef,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows on screen, changed only by submit. Reads go through getOrNull, so an out-of-range
     * position falls to each method's fallback branch.
     */
    private val items = ArrayList<ListItem>()

    init {
        // Stable ids let RecyclerView keep a holder with its publication across submits, so
        // getItemId must return a consistent id for each row.
        setHasStableIds(true)
    }

    /**
     * Row model. Each adapter when-branch covers these three subclasses, so a new subclass also
     * needs a view type, a layout and a holder case.
     */
    sealed class ListItem {
        /**
         * Only state is a var, so the download state can change without replacing the item.
         * viewType is never read by getItemViewType, which returns 0 for every PublicationItem.
         */
        data class PublicationItem(
            val publication: Publication,
            var state : DownloadState? = null,
            val viewType: Int = 0
        ) : ListItem() {
            override fun toString() =
                "Publication(publication=$publication, state=$state, viewType=$viewType)"
        }

        /**
         * equals and hashCode are overridden together, so the singleton compares and hashes
         * consistently.
         */
        object LoadingItem : ListItem() {
            override fun equals(other: Any?) = this === other || other is LoadingItem

            override fun hashCode() = 579301674

            override fun toString() = "Loader"
        }

        object EmptyItem : ListItem() {
            override fun equals(other: Any?) = this === other || other is EmptyItem

            override fun hashCode() = 982009174

            override fun toString() = "Empty"
        }
    }

    /**
     * onBindViewHolder casts every holder to this type, so each holder made by onCreateViewHolder
     * has to extend it.
     */
    abstract class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: ListItem)

    }

    override fun getItemCount(): Int = items.size

    /** Shows [list] in place of the rows shown. */
    fun submit(list: List<ListItem>) {
        // Rebinds all rows through notifyDataSetChanged, with no item animations. An empty list
        // shows no rows.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * A publication's id is hashed and widened to Long. Loader rows, empty rows and out-of-range
     * positions get -1, which equals RecyclerView.NO_ID.
     */
    override fun getItemId(position: Int): Long {
        items.getOrNull(position).run {
            return when (this) {
                is ListItem.PublicationItem -> publication.id.hashCode().toLong()
                else -> -1L
            }
        }
    }

    /**
     * Uses the same codes that onCreateViewHolder and SpanSizeLookup switch on. The else branch
     * runs only when getOrNull returns null for an out-of-range position.
     */
    override fun getItemViewType(position: Int): Int {
        items.getOrNull(position).run {
            return when (this) {
                is ListItem.PublicationItem -> 0
                is ListItem.LoadingItem -> 10
                is ListItem.EmptyItem -> 11
                else -> throw IllegalArgumentException("Unknown view type for position $position")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder that does not extend ItemViewHolder throws ClassCastException. A position past
        // the list is skipped.
        val h0 = holder as ItemViewHolder
        items.getOrNull(position)?.also { h0.bind(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Required children are looked up one by one, and the first missing one ends the
            // nested checks and reaches the throw below.
            0 -> {
                val view = Inflater.inflate(parent, R.layout.kiosk_publication_item, parent, false)
                // id of the child view currently looked up, reported when it is missing
                var missingId = R.id.publication_title
                val itemTitle = ViewLookup.findChildById(R.id.publication_title, view) as TextView?
                if (itemTitle != null) {
                    missingId = R.id.publication_subtitle
                    val itemSubtitle = ViewLookup.findChildById(R.id.publication_subtitle, view) as TextView?
                    if (itemSubtitle != null) {
                        missingId = R.id.publication_cover
                        val itemIcon = ViewLookup.findChildById(R.id.publication_cover, view) as ImageView?
                        if (itemIcon != null) {
                            missingId = R.id.publication_download_progress
                            val itemDownloadProgress =
                                ViewLookup.findChildById(R.id.publication_download_progress, view) as CircularProgressIndicator?
                            if (itemDownloadProgress != null) {
                                missingId = R.id.publication_download_icon
                                val itemDownloadIcon = ViewLookup.findChildById(R.id.publication_download_icon, view) as ImageView?
                                if (itemDownloadIcon != null) {
                                    missingId = R.id.publication_download_text
                                    val itemDownloadText = ViewLookup.findChildById(R.id.publication_download_text, view) as TextView?
                                    if (itemDownloadText != null) {
                                        // Built only once all six children are found. The root
                                        // must be a LinearLayout or the cast throws.
                                        val binding = PublicationItemBinding(
                                            view as LinearLayout,
                                            itemTitle,
                                            itemSubtitle,
                                            itemIcon,
                                            itemDownloadProgress,
                                            itemDownloadIcon,
                                            itemDownloadText
                                        )
                                        return PublicationViewHolder(binding, itemListener, footerListener)
                                    }
                                }
                            }
                        }
                    }
                }
                // Reports the first child not found, e.g. a layout without the subtitle fails with
                // the publication_subtitle resource name.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            10 -> {
                val view = Inflater.inflate(parent, R.layout.kiosk_loader_item, parent, false)
                    ?: throw NullPointerException("rootView")
                LoaderViewHolder(view as ConstraintLayout)
            }
            11 -> {
                // The empty row uses AdvertisingContentBinding. The image is only checked for
                // presence and is not kept in the binding.
                val view = Inflater.inflate(parent, R.layout.kiosk_empty_item, parent, false)
                // id of the child view currently looked up, reported when it is missing
                var missingId = R.id.kiosk_empty_image
                if ((ViewLookup.findChildById(R.id.kiosk_empty_image, view) as ImageView?) != null) {
                    missingId = R.id.kiosk_empty_label
                    val adLabel = ViewLookup.findChildById(R.id.kiosk_empty_label, view) as TextView?
                    if (adLabel != null) {
                        missingId = R.id.kiosk_empty_title
                        val adTitle = ViewLookup.findChildById(R.id.kiosk_empty_title, view) as TextView?
                        if (adTitle != null) {
                            val binding = AdvertisingContentBinding(view as ConstraintLayout, adLabel, adTitle)
                            return EmptyViewHolder(binding)
                        }
                    }
                }
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            else -> throw IllegalStateException("Unknown view type $viewType")
        }
    }
}

/*
 * Binds a publication item to the kiosk row: the publication gives the title, subtitle and cover,
 * and the item's download state picks whether the progress bar or the icon shows and which label
 * is used. Taps and long presses hand the publication to the two EditionFragment listeners.
 */
package viewholders

import android.view.View
import app.kiosk.ui.EditionFragment.PublicationClickRef
import app.kiosk.ui.EditionFragment.PublicationLongClickRef
import app.kiosk.ui.PublicationAdapter
import com.bumptech.glide.Glide
import databinding.PublicationItemBinding
import download.DownloadState
import fr.torrolix.midezo.clone.R

/** An issue: cover, title and date; a tap opens it, a long press forgets its download. */
internal class PublicationViewHolder(
    val binding: PublicationItemBinding,
    private val itemListener: PublicationClickRef,
    private val footerListener: PublicationLongClickRef,
) : PublicationAdapter.ItemViewHolder(binding.root) {

    override fun bind(item: PublicationAdapter.ListItem) {
        // A plain cast: any other ListItem bound to this holder throws ClassCastException.
        val publication = (item as PublicationAdapter.ListItem.PublicationItem).publication
        binding.itemTitle.text = publication.title
        binding.itemSubtitle.text = publication.subtitle
        // Cancelling the view's earlier Glide request keeps a recycled row from getting the cover
        // of the publication it showed before.
        Glide.with(binding.itemIcon).clear(binding.itemIcon)
        binding.itemIcon.setImageResource(R.drawable.kiosk_cover_placeholder)
        // Only URLs starting with "http" are loaded; a null picture or another URL keeps the
        // placeholder.
        publication.picture?.url?.takeIf { it.startsWith("http") }?.let { Glide.with(binding.itemIcon).load(it).placeholder(R.drawable.kiosk_cover_placeholder).into(binding.itemIcon) }
        val state = item.state
        binding.itemDownloadProgress.visibility = if (state is DownloadState.Downloading) View.VISIBLE else View.GONE
        // The progress bar and the icon are set opposite ways, so one of the two shows in every
        // state.
        binding.itemDownloadIcon.visibility = if (state is DownloadState.Downloading) View.GONE else View.VISIBLE
        binding.itemDownloadText.setText(
            when (state) {
                is DownloadState.Downloading -> R.string.kiosk_downloading
                is DownloadState.Downloaded -> R.string.kiosk_read
                is DownloadState.Failed -> R.string.kiosk_download_failed
                // A null state shows the plain download label.
                null -> R.string.kiosk_download
            }
        )
        binding.root.setOnClickListener { itemListener(publication) }
        // The listener's Boolean is handed back as the long click's consumed flag.
        binding.root.setOnLongClickListener { footerListener(publication) }
    }
}

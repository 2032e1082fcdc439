/*
 * Binds a sponsor item into a frame whose child must be an AppCompatImageView. The image shows
 * only when the sponsor has a picture, which a LogoPictureTask posted to the view loads, receiving
 * this holder.
 */
package app.article.blocks

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import app.ui.binding.FrameContainerBinding
import app.logotasks.LogoPictureTask
import article.adapter.ArticleBlockAdapter.BlockItem

class SponsorLogoBinder(
    private val views: FrameContainerBinding
) : BlockViewHolder(views) {

    override fun bind(item: BlockItem<*>) {
        val sponsorItem = (item as? BlockItem.MelodySponsorItem) ?: return
        val sponsor = sponsorItem.data ?: return

        // Sponsor brand image
        val sponsorImageView = (views.childView as AppCompatImageView)
        val brandPicture = sponsor.picture
        sponsorImageView.isVisible = brandPicture != null
        if (brandPicture != null) {
            sponsorImageView.post(LogoPictureTask(sponsorImageView, brandPicture, this))
            // The picture's caption becomes the image's accessibility description.
            sponsorImageView.contentDescription = brandPicture.caption
        }
    }
}

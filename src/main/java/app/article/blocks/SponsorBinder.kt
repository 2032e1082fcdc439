/*
 * Binds a sponsor block. The logo view shows only when the sponsor has a picture, which a
 * SponsorPictureTask posted to the view loads with this holder passed along, and the caption text
 * is always set.
 */
package app.article.blocks

import androidx.core.view.isVisible
import app.sponsortasks.SponsorPictureTask
import app.views.SponsorViews
import article.adapter.ArticleBlockAdapter.BlockItem

class SponsorBinder(
    private val views: SponsorViews
) : BlockViewHolder(views) {

    override fun bind(item: BlockItem<*>) {
        val sponsorItem = (item as? BlockItem.SponsorItem) ?: return
        val sponsor = sponsorItem.data ?: return

        // Sponsor brand image
        val sponsorImageView = views.logo
        val brandPicture = sponsor.picture
        sponsorImageView.isVisible = brandPicture != null
        if (brandPicture != null) {
            sponsorImageView.post(SponsorPictureTask(sponsorImageView, brandPicture, this, 1))
            // The picture's caption doubles as the logo's accessibility description.
            sponsorImageView.contentDescription = brandPicture.caption
        }

        // Sponsor caption
        views.caption.text = sponsor.caption
    }
}

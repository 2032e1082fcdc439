/*
 * Binds a single picture block: image, content description, title and caption. The companion
 * bindPicture is also used by the gallery. It asks for a resized URL that matches the view's
 * measured size, and it loads nothing until the view has a size.
 */
package app.article.blocks

import fr.torrolix.midezo.clone.R
import android.widget.ImageView
import article.adapter.ArticleBlockAdapter
import com.midezo.kmm.logic.media.PictureEntity
import app.common.ImageLoader
import databinding.VerbatimViews

/**
 * View Holder to display a picture with its title and caption.
 */
class PictureBinder(
    val binding: VerbatimViews
) : BlockViewHolder(binding) {

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        (item as? ArticleBlockAdapter.BlockItem.PictureItem)?.data?.let {
            // The post runs after layout, so the view usually has a size when bindPicture runs.
            // Its boolean result is ignored here.
            binding.image.post { bindPicture(binding.image, it) }
            binding.image.contentDescription = it.description
            binding.title.text = it.title
            binding.caption.text = it.caption
        }

    }

    companion object {

        @JvmStatic
        fun bindPicture(view: ImageView, pictureEntity: PictureEntity): Boolean {
            // A view that has not been laid out returns false and triggers no load.
            if (view.width == 0 || view.height == 0) {
                return false
            }
            val width = view.width
            val height = view.height
            // Past the guard, both sizes are positive. A 300×200 view requests resizedUrl(300,
            // 200).
            val url = if (width > 0 && height > 0) pictureEntity.resizedUrl(width, height) else null
            ImageLoader.load(view, url, R.dimen.picture_corner_radius)
            return true
        }
    }
}

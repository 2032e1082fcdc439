/*
 * Binds inline article images with an optional caption. bindModel builds one Glide request in a
 * Ref, hides or fills the caption, and sizes the image view. The request is then started at once
 * if the view is laid out, or deferred to a HeightChangeListener until the next layout. recycle
 * clears any pending or shown Glide load. bindModelPartial only restyles the caption for the
 * display mode.
 */
package app.article.holder

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.article.text.ImageCaptions
import app.image.FaceCropTransform
import app.list.ListItem
import app.listeners.ArticleItemClickListener
import app.ui.binding.ArticleHeaderVariantBinding
import app.ui.views.ViewFinder
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evdarix.onereader.feature.article.model.ArticleNativeImageModel
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter.ArticleModel
import com.evdarix.onereader.feature.base.view.OrTextView
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import kotlin.jvm.internal.Ref

internal class ImageHolder(view: View) : ArticleNativeAdapter.BaseViewHolder(view) {

    internal val binding: ArticleHeaderVariantBinding = view.run {
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        ArticleHeaderVariantBinding(
            divider = ViewFinder.findChildViewById(R.id.vertical_image_view, this) as ImageView?
                ?: missingView(R.id.vertical_image_view),
            title = ViewFinder.findChildViewById(R.id.article_article_header_constraint, this) as OrTextView?
                ?: missingView(R.id.article_article_header_constraint),
            root = this as ConstraintLayout,
        )
    }

    /**
     * The height cap in pixels for every image, read once from resources on first use.
     */
    val maxHeight by lazy {
        itemView.resources.getDimensionPixelOffset(R.dimen.article_image_max_height)
    }

    /**
     * The image view's width as inflated, restored for images without face crop.
     */
    private val defaultImageWidth = binding.divider.layoutParams.width

    /**
     * Holds the URL from the last successful bind. It stays empty until then.
     */
    var imageUrl = ""

    /**
     * Clearing through Glide cancels an in-flight load, so a recycled view does not later receive
     * the previous article's image.
     */
    override fun recycle() {
        with(binding) {
            Glide.with(divider).clear(divider)
        }
    }

    override fun bindModel(item: ListItem) {
        ((item as ArticleModel) as? ArticleNativeImageModel)
            ?.let { articleImageModel ->
                imageUrl = articleImageModel.imageContent.url

                // The request is kept in a Ref so the sizing branch below can replace it and
                // HeightChangeListener can read the final version later.
                val glideRequestRef = Ref.ObjectRef<RequestBuilder<Drawable>>()
                with(binding) {
                    glideRequestRef.element = Glide.with(divider)
                        .load(imageUrl)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.b)
                }
                val caption : String = ImageCaptions.joinCaptions(articleImageModel.imageContent)
                with(binding) {
                    with(title as OrTextView) {
                        // An empty joined caption hides the caption view entirely. Otherwise the
                        // caption text is set and the view is shown.
                        if (caption.isEmpty()) {
                            hide()
                        } else {
                            text = caption
                            show()
                        }
                    }
                }

                val clickListener = ArticleItemClickListener(articleImageModel, this)

                binding.divider.setOnClickListener(clickListener)
                with(binding) {
                    with(
                        divider) {
                        // Face crop applies only when enabled and the image's width exceeds 400.
                        // The view then fills the item width at maxHeight, and the request is
                        // overridden to the same size.
                        if (articleImageModel.isFaceCropEnabled && articleImageModel.imageContent.width > 400) {
                            glideRequestRef.element = glideRequestRef.element
                                .transform(FaceCropTransform(), true)
                                .override(itemView.width, maxHeight)
                            layoutParams.width = itemView.width
                            layoutParams.height = maxHeight

                        } else {
                            // Otherwise the height is capped at maxHeight and the width keeps its
                            // inflated value. The request size follows the image ratio: a 1200x800
                            // image with maxHeight 600 gives height 600, ratio 1.5 and an override
                            // of 900x600, while 300x200 stays 300x200.
                            val imageLayoutHeight =
                                if (articleImageModel.imageContent.height > maxHeight)
                                    maxHeight
                                else
                                    articleImageModel.imageContent.height
                            layoutParams.width = defaultImageWidth
                            layoutParams.height = imageLayoutHeight

                            // Force image dimension to respect it's ratio
                            val imageRatio =
                                articleImageModel.imageContent.width / articleImageModel.imageContent.height.toFloat()
                            glideRequestRef.element = glideRequestRef.element
                                .f()
                                .override((imageLayoutHeight * imageRatio).toInt(), imageLayoutHeight)
                        }
                        // Loading at once is done only when the view is laid out with no layout
                        // pending. In every other case the load waits for the next layout pass
                        // through HeightChangeListener.
                        if (isLaidOut && !isLayoutRequested) {
                            glideRequestRef.element.into(divider)
                        } else {
                            addOnLayoutChangeListener(
                                HeightChangeListener(glideRequestRef, this@ImageHolder)
                            )
                        }
                    }
                }

                with(binding) {
                    with(title as OrTextView) {
                        display(articleImageModel.displayMode)
                        setTextIsSelectable(articleImageModel.isArticleTextSelectable)
                    }
                }
            }
            ?: Log.d("f", "onModelBound: model wrong type $item")
    }

    /**
     * A partial bind only reapplies the display mode to the caption. Image and sizing are
     * untouched.
     */
    override fun bindModelPartial(item: ListItem) {
        val imageTextModel = item as ArticleModel
        with(binding) {
            with(title as OrTextView) {
                display(imageTextModel.displayMode)
            }
        }
    }
}

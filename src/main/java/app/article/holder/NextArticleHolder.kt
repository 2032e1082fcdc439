/*
 * Binds the "next article" teaser at the end of an article: headline, rounded image or plain
 * background, reading time and an open-link icon. bindModel attaches one CtaClickHandler to every
 * tappable part. It then takes either the advertisement path, which hides publish time, time icons
 * and image and shows a fixed label, or the normal path, which fills image, title and reading
 * time. Both paths call updateModel, which applies the display mode to the text views and picks
 * background and icon colours. bindModelPartial only runs updateModel.
 */
package app.article.holder

import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.image.FaceCropTransform
import app.list.ListItem
import app.listeners.CtaClickHandler
import app.text.HtmlText
import app.ui.binding.NextArticleBinding
import app.ui.views.ViewFinder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.feature.article.model.NextArticleModel
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter
import com.evdarix.onereader.feature.article.view.adapter.ArticleNativeAdapter.ArticleModel
import com.evdarix.onereader.feature.base.view.OrTextView
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show

internal class NextArticleHolder(view: View) : ArticleNativeAdapter.BaseViewHolder(view) {

    /**
     * Every child view is looked up by ID, and any absent one fails inflation with a
     * NullPointerException naming the resource. The inflated root is passed as both root and
     * container.
     */
    internal val binding: NextArticleBinding = view.run {
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        val headline = ViewFinder.findChildViewById(R.id.headline, this) as OrTextView?
            ?: missingView(R.id.headline)
        val image = ViewFinder.findChildViewById(R.id.image, this) as ImageView?
            ?: missingView(R.id.image)
        val publishTime = ViewFinder.findChildViewById(R.id.publish_time, this) as OrTextView?
            ?: missingView(R.id.publish_time)
        val icon = ViewFinder.findChildViewById(R.id.icon_clock, this) as AppCompatImageView?
            ?: missingView(R.id.icon_clock)
        val background = ViewFinder.findChildViewById(R.id.background, this)
            ?: missingView(R.id.background)
        val layout = this as ConstraintLayout
        val timeIconsGroup = ViewFinder.findChildViewById(R.id.time_group, this) as Group?
            ?: missingView(R.id.time_group)
        val iconOpenLink = ViewFinder.findChildViewById(R.id.icon_open_link, this) as AppCompatImageView?
            ?: missingView(R.id.icon_open_link)
        val nextNews = ViewFinder.findChildViewById(R.id.next_news_label, this) as OrTextView?
            ?: missingView(R.id.next_news_label)
        NextArticleBinding(
            root = layout,
            headline = headline,
            image = image,
            publishTime = publishTime,
            icon = icon,
            background = background,
            container = layout,
            timeIconsGroup = timeIconsGroup,
            iconOpenLink = iconOpenLink,
            nextNews = nextNews,
        )
    }

    /**
     * Items that are not NextArticleModel are logged and leave the views as they were.
     */
    override fun bindModel(item: ListItem) {
        (item as ArticleModel)
            .takeIf { it is NextArticleModel }
            ?.let { nextArticleModel ->

                val initCta = CtaClickHandler(nextArticleModel, this)
                // A single handler instance is shared by all six views, so a tap anywhere on the
                // teaser acts on the same model.
                binding.apply {
                    container.setOnClickListener(initCta)
                    headline.setOnClickListener(initCta)
                    image.setOnClickListener(initCta)
                    icon.setOnClickListener(initCta)
                    publishTime.setOnClickListener(initCta)
                    nextNews.setOnClickListener(initCta)

                    val model = nextArticleModel as NextArticleModel
                    // A null isAdvertisement counts as not an advertisement, so only an explicit
                    // true takes this path.
                    if (model.isAdvertisement == true) {
                        publishTime.hide()
                        timeIconsGroup.hide()
                        image.hide()
                        headline.run {
                            text = root.context.getString(R.string.advertisement)
                            show()
                        }
                        updateModel(nextArticleModel)
                    } else {
                        // The corner radius comes from the image_radius dimension. With face crop
                        // on, FaceCropTransform is applied together with the rounded corners.
                        val roundedCorner = RoundedCorners(itemView.context.resources.getDimensionPixelOffset(R.dimen.image_radius))
                        // When the model has an image, the background placeholder is hidden and
                        // the image shown.
                        model.imageContent?.let {
                            val imageRequest = Glide.with(image).load(it.url)
                            (if (model.isFaceCropEnabled) {
                                imageRequest.transform(FaceCropTransform(), roundedCorner)
                            } else {
                                imageRequest.transform(roundedCorner, true)
                            })
                                .q()
                                .diskCacheStrategy(DiskCacheStrategy.a)
                                .into(image)
                            background.hide()
                            image.show()
                        } ?: run {
                            image.hide()
                            background.show()
                        }
                        updateModel(nextArticleModel)
                        // The title is HTML, converted to spans before display. A null title hides
                        // the headline.
                        model.title?.let {
                            headline.show()
                            headline.text = HtmlText.htmlToSpanned(it, null)
                        } ?: headline.hide()
                        // The reading time is formatted into the next-news label with the
                        // article_in_reading_time string. A null reading time hides the whole time
                        // group.
                        model.readingTime?.let {
                            timeIconsGroup.show()
                            nextNews.text = itemView.context.getString(R.string.article_in_reading_time, model.readingTime)
                        } ?: timeIconsGroup.hide()
                    }
                }
            } ?: Log.d("A", "onModelUpdated: model wrong type $item")
    }

    /**
     * A partial bind only re-applies display-mode colours. Text and image are left as bound.
     */
    override fun bindModelPartial(item: ListItem) {
        updateModel(item as ArticleModel)
    }

    /**
     * This method is also called from bindModel's two paths, so colours are set on every full bind
     * as well.
     */
    fun updateModel(nextArticleModel: ArticleModel) {
        nextArticleModel
            .takeIf { it is NextArticleModel }
            ?.let {
                with(binding) {
                    headline.display(nextArticleModel.displayMode)
                    nextNews.display(nextArticleModel.displayMode)
                    publishTime.display(nextArticleModel.displayMode)

                    var backgroundColor = 0
                    var borderColor = 0
                    var iconColor: ColorStateList? = null
                    // LIGHT and DARK get their own resources. AUTO, and any other value, falls to
                    // the else branch.
                    when (nextArticleModel.displayMode) {
                        DisplayMode.LIGHT -> {
                            iconColor = ContextCompat.getColorStateList(itemView.context, R.color.next_article_background_icon_tint_light)
                            borderColor = ContextCompat.getColor(itemView.context, R.color.next_article_divider_image_light)
                            backgroundColor = ContextCompat.getColor(itemView.context, R.color.next_article_background_light)
                        }
                        DisplayMode.DARK -> {
                            iconColor = ContextCompat.getColorStateList(itemView.context, R.color.next_article_background_icon_tint_dark)
                            borderColor = ContextCompat.getColor(itemView.context, R.color.next_article_divider_image_dark)
                            backgroundColor = ContextCompat.getColor(itemView.context, R.color.next_article_background_dark)
                        }
                        else -> {
                            iconColor = ContextCompat.getColorStateList(itemView.context, R.color.next_article_background_icon_tint)
                            borderColor = ContextCompat.getColor(itemView.context, R.color.next_article_divider_image)
                            backgroundColor = ContextCompat.getColor(itemView.context, R.color.next_article_background)
                        }
                    }
                    // The open-link icon uses the colour state list directly. The clock icon below
                    // is tinted with the divider-image colour wrapped by ColorStateList.valueOf.
                    iconOpenLink.imageTintList = iconColor
                    background.run {
                        backgroundColor.let { setBackgroundColor(it) }
                    }
                    icon.imageTintList = ColorStateList.valueOf(borderColor)
                }
            }
            ?: Log.d("A", "onModelUpdated: model wrong type $nextArticleModel")
    }
}

/*
 * Inflates the article header text layout into this ConstraintLayout, fills its rubric, surtitle,
 * title, subtitle and reading-time/author line from an ArticleNativeHeaderModel, and recolors
 * those views for a DisplayMode. The constructor inflates and binds once, and setModel and
 * applyDisplayMode then work on that same binding, independently and in any order. Each text view
 * is hidden when its source string is null or empty and shown otherwise.
 */
package com.evdarix.onereader.feature.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.parseAsHtml
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.DisplayMode.DARK
import com.evdarix.onereader.data.DisplayMode.DEFAULT
import com.evdarix.onereader.data.DisplayMode.HIGH_CONTRAST
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import app.topic.binding.ArticleHeaderTextsBinding
import fr.torrolix.corsematin.R

class ArticleHeaderTextsView : ConstraintLayout {

    /**
     * Assigned in the three-argument constructor, which the two-argument one delegates to, so it
     * is set once construction finishes.
     */
    lateinit var binding: ArticleHeaderTextsBinding

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : this(context, attrs, 0)

    // defStyleAttr is not forwarded; the base style is always 0.
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, 0) {
        // Passing this as root attaches the layout's views as children, which bind(this) below
        // needs, so inflation must come first.
        LayoutInflater.from(context).inflate(R.layout.or_article_header_texts_view, this)

        binding = ArticleHeaderTextsBinding.bind(this)
    }

    private fun setTag(tag: String?) {
        with(binding.articleHeaderRubric) {
            text = tag

            // Visibility follows the raw tag, so an empty string clears the text and hides the
            // view in one call.
            if (tag.isNullOrEmpty()) {
                hide()
            } else {
                show()
            }
        }
    }

    private fun setTitle(title: String?) {
        with(binding.articleHeaderTitle) {
            // The string is trimmed and then rendered as HTML into styled text, so markup in the
            // model is displayed rather than shown literally.
            text = title?.trim()?.toString()?.parseAsHtml()

            // Visibility is checked on the untrimmed title, so a title of only spaces keeps the
            // view shown with blank text.
            if (title.isNullOrEmpty()) {
                hide()
            } else {
                show()
            }
        }
    }

    private fun setSubtitle(subtitle: String?) {
        with(binding.articleHeaderSubtitle) {
            // Same trim-and-render as the title, with visibility again taken from the untrimmed
            // input.
            text = subtitle?.trim()?.toString()?.parseAsHtml()

            if (subtitle.isNullOrEmpty()) {
                hide()
            } else {
                show()
            }
        }
    }

    private fun setSurtitle(surtitle: String?) {
        with(binding.articleHeaderSurtitle) {
            // Same trim-and-render as the title and subtitle.
            text = surtitle?.trim()?.toString()?.parseAsHtml()

            if (surtitle.isNullOrEmpty()) {
                hide()
            } else {
                show()
            }
        }
    }

    /**
     * Each of the four text setters resets both text and visibility, so calling setModel again
     * with a different model fully replaces the previous header.
     */
    fun setModel(model: ArticleNativeHeaderModel) {
        setTitle(model.title)
        setSubtitle(model.subtitle)
        setSurtitle(model.surtitle)
        setTag(model.rubric)

        val readingTime = model.readingTime
        val authorName = model.author

        with(binding) {
            // Four cases: both empty hides the line; author only hides the clock icon; both
            // present shows the icon with time and author; time only shows the icon with just the
            // time.
            if (readingTime.isNullOrEmpty() && authorName.isNullOrEmpty()) {
                articleHeaderTimeAndAuthorGroup.hide()
                articleHeaderTimeAndAuthorText.text = null
                // Whenever the time/author group is shown this view is shown too, and it is hidden
                // only when both values are empty.
                articleHeaderAuthorTextInvisible.hide()
            } else if (!authorName.isNullOrEmpty()) {
                if (readingTime.isNullOrEmpty()) {
                    articleHeaderTimeAndAuthorGroup.show()
                    articleHeaderAuthorTextInvisible.show()
                    articleHeaderTimeIcon.hide()
                    // Assigned as parsed HTML, so any styling in the author name is kept on
                    // screen.
                    articleHeaderTimeAndAuthorText.text = authorName.parseAsHtml()
                } else {
                    articleHeaderTimeAndAuthorGroup.show()
                    articleHeaderAuthorTextInvisible.show()
                    articleHeaderTimeIcon.show()
                    val readingTimeText = context.getString(R.string.or_reading_time, readingTime)
                    // Appending the parsed author to a StringBuilder and calling toString keeps
                    // its characters but drops its spans, so author styling is not kept in this
                    // case.
                    val authorNameText = authorName.parseAsHtml()
                    // With reading time "R" and author "A" this yields four spaces, then the
                    // formatted reading-time string for R, then " · A".
                    val text = StringBuilder()
                        .append("    ")
                        .append(readingTimeText)
                        .append(" · ")
                        .append(authorNameText)
                        .toString()
                    articleHeaderTimeAndAuthorText.text = text
                }
            } else {
                articleHeaderAuthorTextInvisible.show()
                articleHeaderTimeAndAuthorGroup.show()
                articleHeaderTimeIcon.show()
                // Only reached when the author is empty, and since the first branch excluded both
                // being empty, readingTime is non-empty here.
                val text = "    ${context.getString(R.string.or_reading_time, readingTime)}"
                articleHeaderTimeAndAuthorText.text = text
            }
        }
    }

    fun applyDisplayMode(displayMode: DisplayMode) {
        with(binding) {
            // This `when` is an expression with no else branch, so it compiles only because it
            // covers every DisplayMode value, and adding a mode forces an update to every such
            // `when` here.
            val timeAndAuthorTextColorRes = when (displayMode) {
                DEFAULT -> R.color.or_article_header_time_and_author_text
                HIGH_CONTRAST -> R.color.or_article_header_time_and_author_text_light
                DARK -> R.color.or_article_header_time_and_author_text_dark
            }

            articleHeaderRubric.setTextColor(
                ContextCompat.getColor(
                    context,
                    when (displayMode) {
                        DEFAULT -> R.color.or_article_header_rubric_text
                        HIGH_CONTRAST -> R.color.or_article_header_rubric_text_light
                        DARK -> R.color.or_article_header_rubric_text_dark
                    }
                )
            )
            // A color state list is used for the rubric background tint, so that resource may be a
            // selector as well as a single color.
            articleHeaderRubric.backgroundTintList = ContextCompat.getColorStateList(
                context,
                when (displayMode) {
                    DEFAULT -> R.color.or_article_header_rubric_background
                    HIGH_CONTRAST -> R.color.or_article_header_rubric_background_light
                    DARK -> R.color.or_article_header_rubric_background_dark
                }
            )

            // The text and the clock icon share one color resource, so they always change color
            // together.
            articleHeaderTimeAndAuthorText.setTextColor(ContextCompat.getColor(context, timeAndAuthorTextColorRes))
            articleHeaderTimeIcon.imageTintList = ContextCompat.getColorStateList(context, timeAndAuthorTextColorRes)

            articleHeaderSubtitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    when (displayMode) {
                        DEFAULT -> R.color.or_article_header_subtitle_text
                        HIGH_CONTRAST -> R.color.or_article_header_subtitle_text_light
                        DARK -> R.color.or_article_header_subtitle_text_dark
                    }
                )
            )

            articleHeaderSurtitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    when (displayMode) {
                        DEFAULT -> R.color.or_article_header_surtitle_text
                        HIGH_CONTRAST -> R.color.or_article_header_surtitle_text_light
                        DARK -> R.color.or_article_header_surtitle_text_dark
                    }
                )
            )

            articleHeaderTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    when (displayMode) {
                        DEFAULT -> R.color.or_article_header_title_text
                        HIGH_CONTRAST -> R.color.or_article_header_title_text_light
                        DARK -> R.color.or_article_header_title_text_dark
                    }
                )
            )
        }
    }
}

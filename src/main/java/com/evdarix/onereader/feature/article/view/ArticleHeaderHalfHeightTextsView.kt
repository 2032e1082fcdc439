/*
 * Inflates the half-height article header layout into this ConstraintLayout and fills it from an
 * ArticleNativeHeaderModel. setModel is the entry point: it hands title, subtitle, surtitle and
 * rubric to private setters, then builds one combined reading-time and author line. Each setter
 * sets its text and hides its view when the value is null or empty. Title, subtitle and surtitle
 * are trimmed and parsed as HTML, while the rubric is set as plain text.
 */
package com.evdarix.onereader.feature.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.parseAsHtml
import app.topic.binding.ArticleHeaderHalfHeightTextsBinding
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import fr.torrolix.corsematin.R

class ArticleHeaderHalfHeightTextsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    0
) {
    /**
     * Assigned once in init after inflation, and used by every setter to reach the header's child
     * views.
     */
    var binding: ArticleHeaderHalfHeightTextsBinding

    init {
        LayoutInflater.from(this.context)
            .inflate(R.layout.or_article_header_half_height, this)
        // Binding works here because inflate has just attached the layout's views as children of
        // this view.
        binding = ArticleHeaderHalfHeightTextsBinding.bind(this)
    }

    private fun setSubtitle(subtitle: String?) {
        binding.articleHeaderSubtitle.apply {
            // Trims the text and parses its HTML markup into styled text, so a null subtitle
            // clears the text.
            text = subtitle?.trim()
                ?.toString()
                ?.let { it.parseAsHtml() }
            if (subtitle.isNullOrEmpty()) {
                hide()
            } else {
                show()
            }
        }
    }

    private fun setSurtitle(surtitle: String?) {
        binding.articleHeaderSurtitle.apply {
            text = surtitle?.trim()
                ?.toString()
                ?.let { it.parseAsHtml() }
            if (surtitle.isNullOrEmpty()) {
                hide()
            } else {
                show()
            }
        }
    }

    private fun setTag(rubric: String?) {
        binding.articleHeaderRubric.apply {
            // The rubric is shown as given, without trimming or HTML parsing.
            text = rubric
            if (rubric.isNullOrEmpty()) {
                hide()
            } else {
                show()
            }
        }
    }

    private fun setTitle(title: String?) {
        binding.articleHeaderTitle.apply {
            text = title?.trim()
                ?.toString()
                ?.let { it.parseAsHtml() }
            if (title.isNullOrEmpty()) {
                hide()
            } else {
                show()
            }
        }
    }

    /**
     * Reading time and author select one of four states. When both are empty, the group is hidden
     * and its text is cleared. Otherwise the group is shown, and the clock icon appears only when
     * a time is present.
     */
    fun setModel(model: ArticleNativeHeaderModel) {
        setTitle(model.title)
        setSubtitle(model.subtitle)
        setSurtitle(model.surtitle)
        setTag(model.rubric)
        val time = model.readingTime
        val author = model.author
        val timeAndAuthorTextString: CharSequence?
        if (time.isNullOrEmpty() && author.isNullOrEmpty()) {
            binding.articleHeaderTimeAndAuthorGroup.hide()
            binding.articleHeaderTimeAndAuthorText.text = null
            // This view is hidden only in this branch and shown in every other case.
            binding.articleHeaderAuthorTextInvisible.hide()
        } else {
            if (!author.isNullOrEmpty()) {
                if (!time.isNullOrEmpty()) { // AUTHOR & TIME
                    binding.articleHeaderTimeAndAuthorGroup.show()
                    binding.articleHeaderAuthorTextInvisible.show()
                    binding.articleHeaderTimeIcon.show() // SHOW CLOCK ICON
                    // For time "5" and author "Ann", the text is four spaces, the formatted
                    // reading-time string for "5", " · " and "Ann". The four leading spaces
                    // precede the time in both cases where the clock icon is shown. Because of the
                    // concatenation, the result is a plain String.
                    timeAndAuthorTextString = "    " + context.getString(R.string.or_reading_time, time) +
                        " · " +
                        author.parseAsHtml()
                } else { // AUTHOR ONLY
                    binding.articleHeaderTimeAndAuthorGroup.show()
                    binding.articleHeaderAuthorTextInvisible.show()
                    binding.articleHeaderTimeIcon.hide() // HIDE CLOCK ICON
                    // Without a time, the parsed author is set directly and keeps its HTML spans.
                    timeAndAuthorTextString = author.parseAsHtml()
                }
            } else { // TIME ONLY
                binding.articleHeaderAuthorTextInvisible.show()
                binding.articleHeaderTimeAndAuthorGroup.show()
                binding.articleHeaderTimeIcon.show() // SHOW CLOCK ICON
                // Time is non-empty here, because the outer check already excluded the case where
                // both values are empty.
                timeAndAuthorTextString = "    " + context.getString(R.string.or_reading_time, time)
            }
            // Set only in the non-empty branch, since the empty branch clears the text itself.
            binding.articleHeaderTimeAndAuthorText.text = timeAndAuthorTextString
        }
    }
}

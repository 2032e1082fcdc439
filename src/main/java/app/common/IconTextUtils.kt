/*
 * Puts a locked star icon inline with text, as a centered image span over a padding space before
 * or after the text.
 */
package app.common

import android.content.Context
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.widget.TextView
import app.span.CenteredImageSpan
import fr.torrolix.midezo.clone.R

object IconTextUtils {
    fun setTextWithIcon(textView: TextView) {
        val text = textView.text.toString()
        val context = textView.context
        textView.text = createIconSpannable(context, textView.textSize.toInt(), text, isStarring = false)
    }

    fun createIconSpannable(context: Context, textSize: Int, text: String, isStarring: Boolean): SpannableString {
        // A missing drawable returns the text alone, without any icon or padding.
        val drawable = context.resources.getDrawable(R.drawable.locked_star_white_border, null) ?: return SpannableString(text)

        // Two spaces pad the icon side, and the span covers the outer one. For example, "Ab"
        // without starring gives "  Ab" with the span at index 0.
        val finalText = if (isStarring) "$text  " else "  $text"
        val spannable = SpannableString(finalText)
        drawable.bounds = Rect(0, 0, textSize, textSize)
        val span = CenteredImageSpan(drawable, textSize)

        if (isStarring) {
            spannable.setSpan(span, spannable.length - 1, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            spannable.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}

/** The text with the locked icon before it (IconTextUtils.setTextWithIcon). */
fun TextView.setTextWithIcon() = IconTextUtils.setTextWithIcon(this)

package tv.melsadex.sdk.renderer

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import html.HtmlFormatter

class RichTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs, 0) {

    /**
     * The setter renders the value as HTML into the displayed text; the field keeps the raw
     * markup.
     */
    var richText: String = ""
        set(value) {
            // API 24 and up use HtmlFormatter; older releases use the deprecated single-argument
            // Html.fromHtml.
            text = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                HtmlFormatter.fromHtml(value)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(value)
            }
            field = value
        }

}

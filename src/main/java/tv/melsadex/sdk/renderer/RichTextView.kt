/*
 * A TextView whose richText property renders an HTML string as styled text while keeping the raw
 * markup.
 */
package tv.melsadex.sdk.renderer

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class RichTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs, 0) {

    var richText: String = ""
        set(value) {
            // API 24 and up use the two-argument Html.fromHtml; older releases use the deprecated single-argument
            // Html.fromHtml.
            text = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(value)
            }
            // The raw string is stored after text is set, so reading richText returns the markup,
            // not the styled text.
            field = value
        }

}

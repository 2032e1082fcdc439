/*
 * Turns an image's caption and credit into one plain-text line: null or empty parts are dropped,
 * HTML markup is rendered away, and the remaining parts are joined with " - ".
 */
package app.article.text

import android.text.Spanned
import androidx.core.text.parseAsHtml
import com.evdarix.onereader.data.article.ImageContent

internal object ImageCaptions {

    /**
     * A null content, or one with no non-empty part, yields an empty string.
     */
    fun joinCaptions(content: ImageContent?) : String = content?.run {
        listOfNotNull(caption, credit)
            .filter { it.isNotEmpty() }
            .map { it.parseAsHtml() }
            .joinToString(separator = " - ", transform = Spanned::toString)
    }.orEmpty()

}

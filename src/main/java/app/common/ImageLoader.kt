package app.common

import android.widget.ImageView
import coil3.load
import coil3.request.error
import coil3.request.fallback
import coil3.request.placeholder
import coil3.request.transformations
import coil3.transform.RoundedCornersTransformation
import fr.torrolix.midezo.clone.R

/**
 * Loads pictures into image views (coil). The view shows [errorRes], or the plain placeholder,
 * while the picture loads, when it fails and when there is no [url].
 */
object ImageLoader {
    /**
     * [cornerRadiusRes]: a dimen rounding the picture's corners; [onSuccess] runs once the picture
     * is shown. [defaults] is the callers' mask of the arguments they left at their default.
     */
    @JvmStatic
    @JvmOverloads
    fun load(
        view: ImageView,
        url: String?,
        cornerRadiusRes: Int? = null,
        onSuccess: ((ImageView) -> Any?)? = null,
        errorRes: Int? = null,
        @Suppress("UNUSED_PARAMETER") defaults: Int = 0,
    ) {
        val placeholder = errorRes ?: R.drawable.feed_picture_placeholder
        view.load(url) {
            placeholder(placeholder)
            error(placeholder)
            fallback(placeholder)
            cornerRadiusRes?.let {
                transformations(RoundedCornersTransformation(view.resources.getDimension(it)))
            }
            listener(onSuccess = { _, _ -> onSuccess?.invoke(view) })
        }
    }

    /** The profile picture's form: [uri] (a picked picture) with a placeholder and a square size of [sizeRes]. */
    fun load(view: ImageView, uri: Any?, placeholderRes: Int?, errorRes: Int?, sizeRes: Int?, @Suppress("UNUSED_PARAMETER") listener: Any?) {
        view.load(uri) {
            placeholderRes?.let { placeholder(it) }
            errorRes?.let { error(it) }
            sizeRes?.let { val px = view.resources.getDimensionPixelSize(it); size(px, px) }
        }
    }
}

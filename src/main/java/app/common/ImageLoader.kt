package app.common

import android.widget.ImageView
import coil.load

/** Loads [uri] into [view] with coil; the placeholder shows meanwhile, the error image on failure. */
object ImageLoader {
    fun load(view: ImageView, uri: Any?, placeholderRes: Int? = null, errorRes: Int? = null, sizeRes: Int? = null, listener: Any? = null) {
        view.load(uri) {
            placeholderRes?.let { placeholder(it) }
            errorRes?.let { error(it) }
            sizeRes?.let { val px = view.resources.getDimensionPixelSize(it); size(px, px) }
        }
    }
}

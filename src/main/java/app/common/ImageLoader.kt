package app.common

import android.widget.ImageView
import coil3.load
import coil3.request.error
import coil3.request.placeholder

/** Loads pictures of the content service into image views. */
object ImageLoader {
    /** Loads [url] into [view]; the view's own picture stays while it loads, when it fails, and for a null url. */
    @JvmStatic
    fun load(view: ImageView, url: String?) {
        if (url == null) return
        val current = view.drawable
        view.load(url) {
            if (current != null) {
                placeholder(current)
                error(current)
            }
        }
    }
}

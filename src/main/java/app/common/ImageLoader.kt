package app.common

import android.widget.ImageView
import coil3.load

/** Loads pictures of the content service into image views. */
object ImageLoader {
    /** Loads [url] into [view]; a null url leaves the view's own picture. */
    @JvmStatic
    fun load(view: ImageView, url: String?) {
        if (url != null) view.load(url)
    }
}

package app.common

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** Loads a picture's URL into an image view; a null URL clears it. */
object ImageLoader {
    fun load(view: ImageView, url: String?, cornerRadiusRes: Int? = null) {
        if (url == null) {
            view.setImageDrawable(null)
            return
        }
        val request = Glide.with(view).load(url)
        val radius = cornerRadiusRes?.let { view.resources.getDimensionPixelSize(it) } ?: 0
        (if (radius > 0) request.transform(RoundedCorners(radius)) else request).into(view)
    }
}

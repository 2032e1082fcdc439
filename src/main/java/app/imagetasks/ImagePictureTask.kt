/*
 * Loads a picture sized to its view, reading the size only when run so it follows the view's
 * measured width and height.
 */
package app.imagetasks

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.common.ImageLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.midezo.kmm.logic.media.PictureEntity

/**
 * Loads [picture] at [view]'s size, posted once the view is laid out: kind 2 as the view's
 * background, 3 into the image view.
 */
class ImagePictureTask(private val kind: Int, private val view: View, private val picture: PictureEntity) : Runnable {
    override fun run() {
        // The size is read at run time; run before layout, the view would pass 0 for width and
        // height.
        val url = picture.resizedUrl(view.width, view.height)
        when (kind) {
            // Glide's request is tied to the view, and the custom target puts the drawable on the
            // background, not into an ImageView.
            2 -> Glide.with(view).load(url).into(object : CustomViewTarget<View, Drawable>(view) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    view.background = resource
                }

                // A failed load or a cleared request leaves the background as it was.
                override fun onLoadFailed(errorDrawable: Drawable?) = Unit
                override fun onResourceCleared(placeholder: Drawable?) = Unit
            })
            else -> ImageLoader.load(view as ImageView, url)
        }
    }
}

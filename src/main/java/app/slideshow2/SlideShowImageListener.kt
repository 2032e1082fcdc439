/*
 * Receives Glide load results for one slide show page and posts the bitmap to the UI thread
 * through LazyTask kind 0; both callbacks return true.
 */
package app.slideshow2

import N4.g_2
import O4.h_2
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.GlideException
import com.evdarix.onereader.utils.runOnUiThread

class SlideShowImageListener(
    private val holder: SlideShowViewHolder,
) : g_2 {

    override fun j(e: GlideException?, target: h_2): Boolean {
        return true
    }

    override fun c(
        resource: Any?,
        model: Any,
        dataSource: v4.a_2,
    ): Boolean {
        runOnUiThread(LazyTask(0, holder, resource as Bitmap?))
        return true
    }
}

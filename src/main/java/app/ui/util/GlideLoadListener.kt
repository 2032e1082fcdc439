/*
 * Forwards a Glide request's outcome to the callback on the UI thread: the loaded resource with
 * true on success, or null with false on failure.
 */
package app.ui.util

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evdarix.onereader.utils.runOnUiThread

class GlideLoadListener(bitmapLoadCallback: (Any?, Boolean) -> Unit) : RequestListener<Any> {
    private val callback: (Any?, Boolean) -> Unit = bitmapLoadCallback

    override fun onResourceReady(resource: Any, model: Any, target: Target<Any>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        runOnUiThread { callback.invoke(resource, true) }

        // Returning false leaves Glide to hand the resource to its target as usual.
        return false
    }

    override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Any>, isFirstResource: Boolean): Boolean {
        runOnUiThread { callback.invoke(null, false) }

        // False lets Glide still run its normal failure handling on the target.
        return false
    }
}

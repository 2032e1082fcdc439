/*
 * Adapts a Glide bitmap request to the reader's BaseListener, passing results through a
 * UiThreadListener so callbacks reach the UI thread.
 */
package pdf.loader

import android.graphics.Bitmap

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.repository.BaseListener

import reader.pagecache.PageFileCache

class BitmapLoadListener(uiThreadListener: UiThreadListener<Bitmap>) : RequestListener<Bitmap> {
    val listener: BaseListener<Bitmap> = uiThreadListener

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        val readerResponseOk: Bitmap = resource
        listener.onSuccessListener(readerResponseOk)
        // True marks the bitmap as consumed, so Glide does not also hand it to the target.
        return true
    }

    override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        // The Glide exception is not passed on; the reported error always wraps a fresh
        // ImageLoadException.
        val pageCacheException = PageFileCache.CacheError.ImageLoadException.create()
        val requestErrorImg =
            ReaderError.IssueError.PageImageRenderError(pageCacheException.message!!, pageCacheException)
        listener.onFailure(requestErrorImg)
        return false
    }
}

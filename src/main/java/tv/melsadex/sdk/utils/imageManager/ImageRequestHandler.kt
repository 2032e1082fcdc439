/*
 * Holds one image request for a Uri. The caller may set a scale type (CENTER_CROP unless changed),
 * then into() checks that it runs on the main thread, starts a download and passes an ImageAction
 * for the target view.
 */
package tv.melsadex.sdk.utils.imageManager

import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import threading.MainThreadExecutor

internal class ImageRequestHandler(private val imageLoader: ImageLoader, private val uri: Uri) {

    var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP

    fun into(target: ImageView) {
        MainThreadExecutor.instance
        // Throws IllegalStateException off the main thread, before any download starts.
        if (Looper.getMainLooper().thread !== Thread.currentThread()) {
            throw IllegalStateException("Method call should happen from the main thread.")
        }
        val imageDownloader = ImageDownloader()
        // The scale type is read at this point, so a later withScaleType call does not change this
        // request.
        imageDownloader.getBitmap(uri.toString(), ImageAction(imageLoader.context, target, scaleType))
    }

    fun withScaleType(scaleType: ImageView.ScaleType): ImageRequestHandler {
        this.scaleType = scaleType
        return this
    }
}

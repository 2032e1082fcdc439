/*
 * Fetches and decodes an image on HttpManager's executor, then posts either the bitmap or the
 * exception to the main thread.
 */
package tv.melsadex.sdk.utils.imageManager

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL
import network.HttpManager
import threading.MainThreadExecutor

/** Downloads an image off the main thread and answers its callback on the main thread. */
internal class ImageDownloader {
    interface ImageDownloaderCallback {
        fun imageDownloaded(bitmap: Bitmap)

        fun onError(e: Exception)
    }

    fun getBitmap(url: String, callback: ImageDownloaderCallback) {
        HttpManager.executor.execute {
            try {
                // decodeStream gives null for bytes that aren't an image, so that case is thrown
                // here and reaches onError like a network failure; use closes the stream either
                // way.
                val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) } ?: throw IllegalStateException("Not an image: $url")
                MainThreadExecutor.post { callback.imageDownloaded(bitmap) }
            } catch (e: Exception) {
                MainThreadExecutor.post { callback.onError(e) }
            }
        }
    }
}

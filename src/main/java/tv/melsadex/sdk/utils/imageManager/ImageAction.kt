/*
 * Shows a downloaded bitmap in an ImageView by wrapping it in a BitmapDrawable built with the
 * context's resources and then applying the chosen scale type. A failed download is only logged,
 * so the view keeps whatever it showed before.
 */
package tv.melsadex.sdk.utils.imageManager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import tv.melsadex.sdk.utils.logger.MelsadexLog

internal class ImageAction(
    private val context: Context,
    private val target: ImageView,
    private val scaleType: ImageView.ScaleType
) : ImageDownloader.ImageDownloaderCallback {

    override fun imageDownloaded(bitmap: Bitmap) {
        val drawable = BitmapDrawable(context.resources, bitmap)
        target.setImageDrawable(drawable)
        target.scaleType = scaleType
    }

    override fun onError(e: Exception) {
        MelsadexLog.e(
            "ImageCallBack",
            "Error on image download",
            e
        )
    }
}

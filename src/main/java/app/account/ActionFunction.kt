/*
 * Runs one of six actions chosen by kind, each reading from or acting on target after casting it
 * to the type that branch expects. A target of the wrong type throws ClassCastException when
 * invoked. Most branches are one-liners: they read an intent extra or a fragment argument, build a
 * cache repository or a notifications adapter, or forward an interstitial-dismissed event. Kind 2
 * is the image decoder. It first reads only bounds and mime type, then optional EXIF flip and
 * rotation. It then sets config, sample size and density scaling, decodes, redraws the bitmap
 * through a Matrix when it is flipped or rotated, and wraps the result in a DecodeResult.
 */
package app.account

import tracking.Tracker as ArticleAnalytics
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import article.ArticleDetailFragment
import base.BaseActivity
import bufferio.BufferedSources
import compat.BitmapOptionsCompat
import decode.BitmapDecoder
import decode.BitmapPaint
import decode.DecodeResult
import decode.DecodeSizes
import decode.ExifData
import decode.ExifInputStream
import di.CacheManagerProvider
import exif.ExifMetadata
import fr.torrolix.midezo.clone.ui.authentication.pasword.ChangePasswordActivity
import fr.torrolix.midezo.clone.ui.notifications.NotificationsActivity
import image.BitmapConfigs
import image.BitmapOptionKeys
import image.ImageConversions
import image.ImageExtras
import image.SizeOptionKeys
import io.didomi.sdk.N_2
import app.logging.LoggerProvider
import notifications.NotificationsAdapter
import size.Precision
import size.Scale
import store.CacheRepository
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class ActionFunction(val target: Any?, val kind: Int) :
    () -> Any? {
    override fun invoke(): Any? = someFun()

    private fun someFun(): Any? = when (kind) {
        // Defaults to false when the activity was started without this extra.
        0 -> (target as ChangePasswordActivity).intent.getBooleanExtra(
            "ChangePasswordActivity.EXTRA_FORGOTTEN",
            false
        )
        1 -> CacheRepository((target as CacheManagerProvider).cacheManager)
        2 -> {
            val bitmapOptions = BitmapFactory.Options()
            // Every read goes through exceptionCatchingSource, so a failure during a decode is
            // recorded on it and rethrown after each step that read.
            val decoder = target as BitmapDecoder
            val exceptionCatchingSource =
                BitmapDecoder.ExceptionCatchingSource(decoder.imageSource.source())
            val bufferedSource = BufferedSources.buffer(exceptionCatchingSource)

            // First pass: read only the image bounds and mime type.
            bitmapOptions.inJustDecodeBounds = true
            // The bounds pass and the EXIF pass both read through peek() streams, while the final
            // decode reads bufferedSource itself and closes it.
            BitmapFactory.decodeStream(bufferedSource.peek().inputStream(), null, bitmapOptions)
            // A failure recorded during the bounds read is rethrown here instead of carrying on
            // with unset outWidth and outHeight.
            exceptionCatchingSource.exception?.let { throw it }
            bitmapOptions.inJustDecodeBounds = false

            val mimeType = bitmapOptions.outMimeType
            // EXIF is parsed only for mime types the decoder's policy accepts; otherwise
            // ExifData.NONE means no flip and no rotation.
            val attributes = if (decoder.exifOrientationPolicy.supports(mimeType)) {
                val exif = ExifMetadata(ExifInputStream(bufferedSource.peek().inputStream()))
                ExifData(exif.isFlipped(), exif.getRotationDegrees())
            } else {
                ExifData.NONE
            }
            exceptionCatchingSource.exception?.let { throw it }

            bitmapOptions.inMutable = false
            val decodeOptions = decoder.options
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && BitmapOptionKeys.colorSpace(decodeOptions) != null) {
                BitmapOptionsCompat.setPreferredColorSpace(
                    bitmapOptions,
                    ImageExtras.getExtra(decodeOptions, BitmapOptionKeys.COLOR_SPACE)
                )
            }
            bitmapOptions.inPremultiplied =
                ImageExtras.getExtra(decodeOptions, BitmapOptionKeys.PREMULTIPLIED_ALPHA)

            // Configure options for loading the bitmap.
            var requestedConfig: Bitmap.Config? =
                ImageExtras.getExtra(decodeOptions, BitmapOptionKeys.BITMAP_CONFIG)
            val rotationDegrees = attributes.rotationDegrees
            val isFlipped = attributes.isFlipped
            // A flipped or rotated image is later redrawn through a Canvas, so a null or hardware
            // config is replaced with the software ARGB_8888.
            if ((isFlipped || rotationDegrees > 0) &&
                (requestedConfig == null || BitmapConfigs.isHardware(requestedConfig))
            ) {
                requestedConfig = Bitmap.Config.ARGB_8888
            }
            // RGB_565 is used only when allowed, when the config is ARGB_8888 and the source is
            // JPEG, which has no alpha.
            if (ImageExtras.getExtra(decodeOptions, BitmapOptionKeys.ALLOW_RGB_565) &&
                requestedConfig == Bitmap.Config.ARGB_8888 &&
                bitmapOptions.outMimeType == "image/jpeg"
            ) {
                requestedConfig = Bitmap.Config.RGB_565
            }
            // An RGBA_F16 source keeps F16 on API 26 and above unless a hardware bitmap was
            // requested.
            bitmapOptions.inPreferredConfig =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    bitmapOptions.outConfig == Bitmap.Config.RGBA_F16 &&
                    requestedConfig != Bitmap.Config.HARDWARE
                ) Bitmap.Config.RGBA_F16 else requestedConfig

            val outWidth = bitmapOptions.outWidth
            val outHeight = bitmapOptions.outHeight
            // Sampling and scaling are computed only when the bounds pass reported a positive
            // size; otherwise the else branch decodes at full size.
            if (outWidth > 0 && outHeight > 0) {
                // For 90 or 270 degrees the displayed image has its width and height swapped, so
                // the target size is fitted against the rotated dimensions.
                val isExifRotated = rotationDegrees == 90 || rotationDegrees == 270
                val srcWidth = if (isExifRotated) outHeight else outWidth
                val srcHeight = if (isExifRotated) outWidth else outHeight
                val maxSize = ImageExtras.getExtra(decodeOptions, SizeOptionKeys.MAX_BITMAP_SIZE)
                val requestedScale = decodeOptions.scale
                // Width and height of the target size are packed into one Long.
                val scaledSize = DecodeSizes.computeDstSize(
                    srcWidth, srcHeight, decodeOptions.size, requestedScale, maxSize
                )
                // The high 32 bits carry the width and the low 32 bits the height.
                val dstWidth = (scaledSize shr 32).toInt()
                val dstHeight = (scaledSize and 0xFFFFFFFFL).toInt()
                // highestOneBit rounds each ratio down to a power of two, for example 4000 / 1000
                // = 4 stays 4 and 3000 / 1000 = 3 becomes 2.
                val safeWidthPercent = Integer.highestOneBit(srcWidth / dstWidth)
                val safeHeightPercent = Integer.highestOneBit(srcHeight / dstHeight)
                // FILL takes the smaller factor so both sides stay at least the target size, and
                // FIT takes the larger factor so both sides fit inside it.
                val safeSampleSize = when (requestedScale) {
                    Scale.FILL -> min(safeWidthPercent, safeHeightPercent)
                    Scale.FIT -> max(safeWidthPercent, safeHeightPercent)
                }.let {
                    // A source smaller than the target gives a ratio of 0, which is clamped to 1,
                    // meaning no sampling.
                    if (it < 1) 1 else it
                }
                bitmapOptions.inSampleSize = safeSampleSize

                // Calculate the image's density scale so it's approximately
                // equivalent in size with the requested size.
                val widthScale = dstWidth / (srcWidth / safeSampleSize.toDouble())
                val heightScale = dstHeight / (srcHeight / safeSampleSize.toDouble())
                var scale = when (requestedScale) {
                    Scale.FILL -> max(widthScale, heightScale)
                    Scale.FIT -> min(widthScale, heightScale)
                }
                // INEXACT caps the scale at 1.0, so the decode never enlarges the image.
                if (decodeOptions.precision == Precision.INEXACT) {
                    scale = scale.coerceAtMost(1.0)
                }

                // The exact comparison leaves scaling off only when sampling alone hit the target
                // ratio.
                val isUnscaled = scale == 1.0
                bitmapOptions.inScaled = !isUnscaled
                if (!isUnscaled) {
                    if (scale > 1.0) {
                        // BitmapFactory scales by inTargetDensity / inDensity, so one side is
                        // fixed at Int.MAX_VALUE for the most precision. For example, scale 0.666
                        // gives a target density of about 0.666 of Int.MAX_VALUE over
                        // Int.MAX_VALUE.
                        bitmapOptions.inDensity = (Int.MAX_VALUE / scale).roundToInt()
                        bitmapOptions.inTargetDensity = Int.MAX_VALUE
                    } else {
                        bitmapOptions.inDensity = Int.MAX_VALUE
                        bitmapOptions.inTargetDensity = (Int.MAX_VALUE * scale).roundToInt()
                    }
                }
            } else {
                // Request the decoder does not sample or scale the source bitmap.
                bitmapOptions.inSampleSize = 1
                bitmapOptions.inScaled = false
            }

            // Decode the bitmap.
            var outBitmap = bufferedSource.use { source ->
                BitmapFactory.decodeStream(source.inputStream(), null, bitmapOptions)
            }.also {
                // A read failure recorded during the full decode is rethrown even when a bitmap
                // came back.
                exceptionCatchingSource.exception?.let { throw it }
            } ?: error(
                "BitmapFactory returned a null bitmap. Often this means BitmapFactory " +
                    "could not decode the image data read from the image source (e.g. network, disk, " +
                    "or memory) as it's not encoded as a valid image format."
            )
            val context = decodeOptions.context
            // The bitmap takes the display density so the BitmapDrawable built from it is not
            // scaled again for the screen.
            outBitmap.setDensity(context.resources.displayMetrics.densityDpi)

            // Apply any necessary transformations.
            if (isFlipped || rotationDegrees > 0) {
                // The flip is applied before the rotation, and both happen about the bitmap
                // centre.
                val matrix = Matrix()

                val centerX = outBitmap.width / 2F
                val centerY = outBitmap.height / 2F

                if (isFlipped) {
                    matrix.postScale(-1F, 1F, centerX, centerY)
                }
                if (rotationDegrees > 0) {
                    matrix.postRotate(
                        rotationDegrees.toFloat(),
                        centerX,
                        centerY
                    )
                }

                // Mapping the full bitmap rectangle gives the transformed bounds. For example,
                // 400x300 rotated 90 degrees about (200, 150) maps to (50, -50, 350, 350).
                val inputRectF = RectF(
                    0F, 0F,
                    outBitmap.width.toFloat(), outBitmap.height.toFloat()
                )
                matrix.mapRect(inputRectF)

                // The translation moves the transformed image back to the origin, (-50, 50) in the
                // example above, so nothing is drawn off the canvas.
                if (inputRectF.left != 0F || inputRectF.top != 0F) {
                    matrix.postTranslate(-inputRectF.left, -inputRectF.top)
                }

                val outputBitmap = when {
                    // The destination size swaps width and height for 90 and 270 degrees; for
                    // other angles it keeps the source size.
                    rotationDegrees == 90 || rotationDegrees == 270 -> Bitmap.createBitmap(
                        outBitmap.height,
                        outBitmap.width,
                        outBitmap.config ?: Bitmap.Config.ARGB_8888
                    )
                    else -> Bitmap.createBitmap(
                        outBitmap.width,
                        outBitmap.height,
                        outBitmap.config ?: Bitmap.Config.ARGB_8888
                    )
                }.apply {
                    Canvas(this).drawBitmap(outBitmap, matrix, BitmapPaint.paint)
                }
                // The intermediate bitmap is recycled once it has been drawn, and the variable
                // then points at the redrawn copy.
                outBitmap.recycle()
                outBitmap = outputBitmap
            }

            // The second argument is true when the image was sampled or density-scaled, so it is
            // not at full resolution.
            DecodeResult(
                ImageConversions.asImage(BitmapDrawable(context.resources, outBitmap)),
                bitmapOptions.inSampleSize > 1 || bitmapOptions.inScaled
            )
        }
        // The adapter's three callbacks are bound method references on the activity, so clicks go
        // straight back to it.
        3 -> (target as NotificationsActivity).let {
            NotificationsAdapter(
                it::onActivateNotificationsClicked,
                it::onAllowAllNotificationsClicked,
                it::onPushTagClicked
            )
        }
        4 -> {
            // Logs the dismissal first, then forwards it to the activity.
            LoggerProvider.logger.debug("Interstitial dismissed")
            (target as BaseActivity).onInterstitialDismissed()
        }
        else -> {
            val bundle = (target as ArticleDetailFragment).requireArguments()
            // On API 33 and above the argument is read through N_2.a.
            val serializable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                N_2.a(bundle)
            } else {
                bundle.getSerializable("ArticleDetailFragment.EXTRA_OPENING_SOURCE") as? ArticleAnalytics.OpeningSource
            }
            // A missing or wrongly typed argument falls back to OpeningSource.APP, so this branch
            // never returns null.
            serializable as? ArticleAnalytics.OpeningSource ?: ArticleAnalytics.OpeningSource.APP
        }
    }
}

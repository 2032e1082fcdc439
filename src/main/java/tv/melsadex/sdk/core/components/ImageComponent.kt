/*
 * Renders an image asset with Coil. Construction enqueues a request for the url that has no
 * target, so the fetch starts before any view exists. attach then loads the same url into an
 * ImageView: either a new one that fills a MediaView, or one the caller supplies. Load results go
 * to ImageRequestCallback, which reaches back to this component through the ImageDownloadListener
 * it is given and reports failures as runtime errors on the component.
 */
package tv.melsadex.sdk.core.components

import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Scale
import coil.target.ImageViewTarget
import android.graphics.drawable.Drawable
import adcore.AdCoreRef
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import tv.melsadex.sdk.core.model.ImageAsset
import tv.melsadex.sdk.renderer.AdScale
import tv.melsadex.sdk.renderer.MediaScale
import tv.melsadex.sdk.renderer.MediaView
import tv.melsadex.sdk.utils.logger.MelsadexLog

class ImageComponent(
    private val imageAsset: ImageAsset,
    adCore: AdCoreRef,
    context: Context
) : AssetComponent(
    imageAsset, adCore
) {

    val url = imageAsset.url

    private val imageLoader: ImageLoader = Coil.imageLoader(context)

    /**
     * With no target set, this request only fetches the url, so a later load of the same url
     * through the loader may be served from its caches.
     */
    init {
        val imageRequest = ImageRequest.Builder(context).apply {
            data(url)
        }.build()

        imageLoader.enqueue(imageRequest)
    }

    /**
     * This marker interface has no members, and ImageRequestCallback casts whatever it receives to
     * ImageDownloadListener to find the component.
     */
    interface ErrorListener
    /**
     * Because the class is inner, component always returns the enclosing ImageComponent.
     */
    inner class ImageDownloadListener : ErrorListener {
        val component: AssetComponent
            get() = this@ImageComponent
    }

    private val imageDownloadListener: ErrorListener = ImageDownloadListener()

    internal fun attach(mediaView: MediaView) {
        super.attach(mediaView)

        with(mediaView) {
            // Clearing the children first means that attaching again still leaves a single
            // ImageView.
            this.removeAllViews()

            val imageView = ImageView(context).apply {
                // The image fills the media view.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // mediaScale takes priority over adScale, and center crop is used when both are
                // null. For example, a null mediaScale with AdScale.CENTER_INSIDE gives
                // CENTER_INSIDE.
                val scaleType = when {
                    mediaScale != null -> when (mediaScale) {
                        null, MediaScale.CENTER_CROP -> ImageView.ScaleType.CENTER_CROP
                        MediaScale.CENTER_INSIDE -> ImageView.ScaleType.CENTER_INSIDE
                    }

                    adScale != null -> when (adScale) {
                        null, AdScale.CENTER_CROP -> ImageView.ScaleType.CENTER_CROP
                        AdScale.CENTER_INSIDE -> ImageView.ScaleType.CENTER_INSIDE
                    }

                    else -> ImageView.ScaleType.CENTER_CROP
                }
                this.scaleType = scaleType
            }
            this.addView(imageView)
            loadImage(imageView.context, imageView, imageAsset.url, imageDownloadListener)
        }
    }

    internal fun attach(imageView: ImageView) {
        super.attach(imageView)
        MelsadexLog.i("IMAGE", "attaching image ${imageAsset.url}")
        // A caller-supplied view is always center-cropped, whatever scale settings exist.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        loadImage(imageView.context, imageView, imageAsset.url, imageDownloadListener)
    }

    companion object {

        /**
         * Loads an image into an ImageView.
         *
         * @param context The Context to use for loading the image.
         * @param imageView The ImageView to load the image into.
         * @param data The data to load the image from.
         * @param errorListener The listener for handling any errors that occur during image loading.
         */
        fun loadImage(
            context: Context,
            imageView: ImageView,
            data: Any,
            errorListener: ErrorListener
        ) {
            // The explicit null placeholder, error and fallback drawables mean the view shows no
            // substitute image while loading or after a failure, so failures surface only through
            // ImageRequestCallback.
            val scale = Scale.FILL
            val imageLoader = Coil.imageLoader(context)
            val request = ImageRequest.Builder(context).apply {
                data(data)
                scale(scale)
                target(ImageViewTarget(imageView))
                placeholder(null as Drawable?)
                error(null as Drawable?)
                fallback(null as Drawable?)
                listener(ImageRequestCallback(errorListener))
            }.build()
            imageLoader.enqueue(request)
        }
    }
}

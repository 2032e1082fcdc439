package tv.melsadex.sdk.core.components

import Af.m_2
import Df.d_2
import Df.e_2
import Mf.g_2
import adcore.AdCoreRef
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import tv.melsadex.sdk.core.model.ImageAsset
import tv.melsadex.sdk.renderer.AdScale
import tv.melsadex.sdk.renderer.MediaScale
import tv.melsadex.sdk.renderer.MediaView
import tv.melsadex.sdk.utils.logger.MelsadexLog

internal class ImageComponent(
    private val imageAsset: ImageAsset,
    adCore: AdCoreRef,
    context: Context
) : AssetComponent(
    imageAsset, adCore
) {

    val url = imageAsset.url

    private val imageLoader: d_2 = m_2.f(context)

    /**
     * Issues a request for the url when the component is built, before any view is attached.
     */
    init {
        val imageRequest = g_2.a_2(context).apply {
            c = url
        }.a()

        (imageLoader as e_2).b(imageRequest)
    }

    interface ErrorListener
    inner class ImageDownloadListener : ErrorListener {
        val component: AssetComponent
            get() = this@ImageComponent
    }

    /**
     * An inner instance, so an error callback can reach this component through its component
     * property.
     */
    private val imageDownloadListener: ErrorListener = ImageDownloadListener()

    internal fun attach(mediaView: MediaView) {
        super.attach(mediaView)

        with(mediaView) {
            // Removes earlier children, so attaching again still leaves a single image view.
            this.removeAllViews()

            val imageView = ImageView(context).apply {
                // Reuses the media view's layout params. If it has none, the image fills the
                // parent.
                layoutParams = this@with.layoutParams ?: ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // A media scale takes precedence over the ad scale. FIT maps to CENTER_INSIDE;
                // CROP or no scale at all maps to CENTER_CROP.
                val scaleType = when {
                    mediaScale != null -> when (mediaScale) {
                        null, MediaScale.CROP -> ImageView.ScaleType.CENTER_CROP
                        MediaScale.FIT -> ImageView.ScaleType.CENTER_INSIDE
                    }

                    adScale != null -> when (adScale) {
                        null, AdScale.CROP -> ImageView.ScaleType.CENTER_CROP
                        AdScale.FIT -> ImageView.ScaleType.CENTER_INSIDE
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
        // A plain image view is always cropped, whatever scale is configured.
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
            // The errorListener must be an ImageDownloadListener, because ImageRequestCallback
            // casts it to find the failing component.
            val scale = Nf.g_2.FILL
            val imageLoader = m_2.f(context)
            val request = g_2.a_2(context).apply {
                c = data
                i = scale
                d = Of.a_2(imageView)
                l = null
                m = null
                n = null
                e = ImageRequestCallback(errorListener)
            }.a()
            (imageLoader as e_2).b(request)
        }
    }
}

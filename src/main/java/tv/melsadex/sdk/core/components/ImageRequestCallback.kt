package tv.melsadex.sdk.core.components

import Mf.g_2
import Mf.h_2
import adlisteners.SDKRuntimeError as SdkRuntimeError
import tv.melsadex.coil.network.HttpException
import tv.melsadex.sdk.utils.logger.MelsadexLog

/**
 * Logs load progress and turns a failure into an SdkRuntimeError reported through the owning
 * component.
 */
internal class ImageRequestCallback(private val errorListener: ImageComponent.ErrorListener) :
    g_2.b_2 {

    companion object {
        private const val TAG = "SdkImageComponent"
    }

    override fun b(request: g_2) {
        MelsadexLog.d(TAG, "Will load image for ${request.b}")
    }

    override fun g(request: g_2, throwable: Throwable) {
        MelsadexLog.e(TAG, "Could not load this image", throwable)
        // Throws if the listener is not an ImageDownloadListener. The cast is the only path to the
        // component.
        val imageDownloadListener = errorListener as ImageComponent.ImageDownloadListener
        val component: AssetComponent = imageDownloadListener.component
        val formatId = component.asset.formatId
        val errorMessage: String? = throwable.message
        // Error type 2 marks an image that was not found, 1 any other failure
        val instanceError: SdkRuntimeError = if (errorMessage == null) {
            SdkRuntimeError(1, "noMessageFound", formatId)
        } else {
            // Code 2 needs both an HttpException and a "Not Found" message, case-insensitive. A
            // null message always gives code 1.
            if (throwable is HttpException && errorMessage.contains(
                    "Not Found", ignoreCase = true
                )
            ) {
                SdkRuntimeError(2, errorMessage, formatId)
            } else {
                SdkRuntimeError(1, errorMessage, formatId)
            }
        }
        component.onRuntimeError(instanceError)
    }

    override fun i(request: g_2) {
    }

    override fun j(request: g_2, metadata: h_2.a_2) {
        MelsadexLog.d(TAG, "Success loading image for ${request.b}")
    }
}

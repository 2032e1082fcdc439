/*
 * Coil request listener that logs when a load starts and when it succeeds, and turns load failures
 * into SDK runtime errors for the image's component. On error it recovers the component through
 * the ImageDownloadListener it was built with. It then classifies the failure by throwable type
 * and message and passes the error to the component's onRuntimeError. Cancellation is ignored.
 */
package tv.melsadex.sdk.core.components

import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import adlisteners.SDKRuntimeError as SdkRuntimeError
import coil.network.HttpException
import tv.melsadex.sdk.utils.logger.MelsadexLog

internal class ImageRequestCallback(private val errorListener: ImageComponent.ErrorListener) :
    ImageRequest.Listener {

    companion object {
        private const val TAG = "SdkImageComponent"
    }

    override fun onStart(request: ImageRequest) {
        MelsadexLog.d(TAG, "Will load image for ${request.data}")
    }

    override fun onError(request: ImageRequest, result: ErrorResult) { val throwable = result.throwable
        MelsadexLog.e(TAG, "Could not load this image", throwable)
        // This cast requires the listener to be the ImageDownloadListener created by
        // ImageComponent.
        val imageDownloadListener = errorListener as ImageComponent.ImageDownloadListener
        val component: AssetComponent = imageDownloadListener.component
        val formatId = component.formatId
        val errorMessage: String? = throwable.message
        // Error type 2 marks an image that was not found, 1 any other failure
        val instanceError: SdkRuntimeError = if (errorMessage == null) {
            SdkRuntimeError(1, "noMessageFound", formatId)
        } else {
            // An HttpException whose message contains "not found" in any letter case gives type 2
            // carrying that message. Any other throwable that has a message gives type 1 with its
            // message. A throwable with no message gives type 1 with "noMessageFound", whatever
            // its class.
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

    override fun onCancel(request: ImageRequest) {
    }

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        MelsadexLog.d(TAG, "Success loading image for ${request.data}")
    }
}

/*
 * Defines the errors handed to the app as a sealed Exception hierarchy, so a when over PLYError
 * can list every case. Errors with a fixed meaning are objects, one shared instance each, so a
 * message written into one is seen by every later raise of that error. Errors that carry a code, a
 * cause or caller text are classes built anew each time.
 */
package io.fenteno.models

/**
 * Errors the SDK reports to the app. The message can be replaced by the code that raises the
 * error, to carry the store's or the server's text.
 */
sealed class PLYError(override var message: String?, cause: Throwable? = null) : Exception(message, cause) {

    object Configuration : PLYError("The SDK is not configured for this action")
    object ProductNotFound : PLYError("Product not found")
    object StoreProductNotAvailable : PLYError("The product is not available in the store")
    object CloudServiceNetworkConnectionFailed : PLYError("Could not connect to the store")
    object CloudServiceRevoked : PLYError("The store revoked this purchase")
    object CloudServicePermissionDenied : PLYError("The store denied the permission")
    object PaymentCancelled : PLYError("The payment was cancelled")
    object PurchasePending : PLYError("The purchase is pending")
    object NoProductsToRestore : PLYError("No products to restore")
    object AlreadyPremium : PLYError("The product is already owned")
    object AbsentReceipt : PLYError("No receipt for this purchase")
    object ReceiptValidationTimeOut : PLYError("The receipt validation timed out")
    object BillingUnavailable : PLYError("Billing is not available on this device")
    object UnsupportedFeature : PLYError("This feature is not supported by the store")
    object GoogleError : PLYError("Google Play returned an error")
    object GoogleDeveloperError : PLYError("Google Play rejected the request")

    /**
     * Both classes keep their default text unless the raising code passes its own, and a null may
     * be passed.
     */
    class InvalidStoreVersion(message: String? = "The store version is not supported") : PLYError(message)
    class ValidationFailed(message: String? = "The purchase could not be validated") : PLYError(message)
    class Application(message: String?) : PLYError(message)
    /**
     * The message repeats the cause's message, and the cause is kept for its stack trace.
     */
    class RestorationFailedWithError(error: Throwable) : PLYError("Restoration failed: ${error.message}", error)
    /**
     * Without a message the code fills the text, so Network(404) reads "Network error 404".
     */
    class Network(val code: Int?, message: String? = null, cause: Throwable? = null) :
        PLYError(message ?: "Network error $code", cause)
    /**
     * The cause's message is used when there is one; otherwise the text is "Unknown error".
     */
    class Unknown(cause: Throwable? = null) : PLYError(cause?.message ?: "Unknown error", cause)
}

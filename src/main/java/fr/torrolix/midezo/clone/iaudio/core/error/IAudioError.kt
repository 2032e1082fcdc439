package fr.torrolix.midezo.clone.iaudio.core.error

/**
 * Sealed class for IAudio SDK errors.
 */
sealed class IAudioError {
    /**
     * Errors raised when the SDK is not configured
     */
    sealed class ConfigurationException {
        /**
         * Class raised when an sdk function is used before the IAudio.initialize method is called.
         */
        object IAudioUninitialized :
            IllegalStateException("IAudio sdk has not yet been initialized. Please call IAudio.initialize first.")
    }

    /**
     * Error thrown by the SDK
     */
    abstract class SDKException(message: String? = null, cause: Throwable? = null) :
        Exception(message, cause) {
        /**
         * Its constructor is protected, so it cannot be created with a plain call from outside
         * this class.
         */
        class URLConversionException protected constructor() : SDKException()
        class ServerError : SDKException(message = "Failed to communicate with server")
    }

    /**
     * This extends Exception directly, not SDKException, so handlers catching SDKException do not
     * catch it.
     */
    class DataIntegrityException : Exception()
}

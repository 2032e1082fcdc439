package errors

/**
 * An error the app records on purpose: CrashlyticsLogger.exception passes it on to Crashlytics.
 */
class RecordedErrorException(message: String?, cause: Throwable? = null) : Exception(message, cause)

package reporting

/**
 * An error that is always reported: CrashlyticsLogger passes it on to Crashlytics from both
 * error and exception.
 */
class ReportedException(message: String?, cause: Throwable? = null) : Exception(message, cause)

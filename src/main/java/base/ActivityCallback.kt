package base

/**
 * Told why a full-screen ad could not be shown to the activity.
 */
typealias ActivityCallback = (Throwable) -> Unit

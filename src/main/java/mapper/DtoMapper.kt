package mapper

import app.logging.LoggerProvider

/** A DTO that maps itself to its domain entity, throwing DataException when a required value is missing. */
interface DtoMapper<out T> {
    fun toEntity(): T
}

/**
 * Runs the mapping of an optional part: a failure is logged and yields null, so the whole object
 * still maps.
 */
inline fun <T> catch(block: () -> T?): T? = try {
    block()
} catch (t: Throwable) {
    LoggerProvider.logger.error("Fail to map optional part (skipped)", t)
    null
}

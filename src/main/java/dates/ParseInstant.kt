package dates

import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException

/**
 * Parses an ISO-8601 date-time, with an offset ("2025-01-31T10:00:00+01:00") or in UTC
 * ("2025-01-31T09:00:00Z"). Throws DateTimeParseException otherwise.
 */
fun String.parseInstant(): Instant = try {
    OffsetDateTime.parse(this).toInstant()
} catch (e: DateTimeParseException) {
    Instant.parse(this)
}

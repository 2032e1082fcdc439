package serialization

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/** The instant in the device's time zone. */
fun Instant.toDateTime(): ZonedDateTime = atZone(ZoneId.systemDefault())

fun ZonedDateTime.isInPast(now: Instant = Instant.now()): Boolean = toInstant().isBefore(now)

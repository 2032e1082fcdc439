package app.common

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlin.time.Duration.Companion.hours

/** The app's date and time formats, in the device's zone and locale. */
object DateFormats {
    enum class TimeFormat(val formatter: DateTimeFormatter) {
        HOUR(DateTimeFormatter.ofPattern("HH'h'mm")),
        TIME(DateTimeFormatter.ofPattern("HH:mm")),
        DATE_COMPACT(DateTimeFormatter.ofPattern("dd/MM")),
        DATE_AND_TIME(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)),
    }

    fun format(instant: Instant, format: TimeFormat): String =
        format.formatter.format(instant.atZone(ZoneId.systemDefault()))

    /** A day ("samedi 15 mars") and a time ("20:45"), as the score board shows its match. */
    val dateFormat: Lazy<DateFormat> = lazy { SimpleDateFormat("EEEE d MMMM", Locale.getDefault()) }
    val timeFormat: Lazy<DateFormat> = lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }

    fun format(instant: Instant, format: SimpleDateFormat): String = format.format(Date.from(instant))

    /** Within the last day. */
    fun isRecent(instant: kotlinx.datetime.Instant): Boolean =
        kotlinx.datetime.Clock.System.now() - instant < 24.hours
}

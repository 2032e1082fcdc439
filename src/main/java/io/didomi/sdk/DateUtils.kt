/*
 * Date helpers covering UTC formatting and parsing, elapsed time against a clock, and conversion
 * of a second count into translated duration text. The private calendar field is the clock: when
 * it is null, each call reads a fresh Calendar.getInstance(), and when it is set, its fixed time
 * drives now, nowInMillis and everything built on them. Duration text flows from formatDuration
 * through formatUnit into formatRelative, which picks at most two units, then composeUnits and
 * composeDuration. Text comes from the TranslationManager using keys such as "year_singular",
 * "year_plural" (with {nb}) and "composed_duration" (with {unit1} and {unit2}).
 */
package io.didomi.sdk

import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal object DateUtils {

    /**
     * When non-null, secondsSince, daysSince and isBeforeNow all measure against this calendar's
     * time instead of the wall clock.
     */
    private var calendar: Calendar? = null

    fun now(): Date {
        return (calendar ?: Calendar.getInstance()).time
    }

    fun nowInMillis(): Long {
        return (calendar ?: Calendar.getInstance()).timeInMillis
    }

    /**
     * Each call builds a new formatter; SimpleDateFormat keeps internal parse state and is not
     * meant for concurrent use.
     */
    fun utcDateFormat(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    fun formatUtc(date: Date?): String? {
        if (date == null) {
            return null
        }
        return utcDateFormat().format(date)
    }

    fun parseUtc(date: String?): Date? {
        if (date == null) {
            return null
        }

        // The patterns are tried in order and the first successful parse wins; for
        // "2021-03-04T05:06:07.890Z" the first fails at the "." and the second succeeds, and if
        // neither matches the result is null.
        val formats = listOf("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        for (format in formats) {
            val utcFormat = SimpleDateFormat(format, Locale.ENGLISH).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }

            try {
                return utcFormat.parse(date)
            } catch (exception: ParseException) {
                // let's go to the next one
            }
        }

        return null
    }
    /**
     * Compute the number of seconds between now and a date in the past
     */
    fun secondsSince(date: Date): Int {
        // Integer division truncates, so 1,999 ms counts as 1 second, and a date in the future
        // gives a negative result.
        return ((nowInMillis() - date.time) / 1000).toInt()
    }

    /**
     * Formats a duration to a human-readable duration
     */
    fun formatDuration(languagesHelper: TranslationManager, durationInSeconds: Long): String {
        // Example with 3,600 s: relative resolves to the "hour_singular" text, and because 3,600 ≥
        // 60 the exact text "second_plural" with {nb} "3,600" (English grouping) is appended in
        // brackets.
        val relative = formatUnit(languagesHelper, durationInSeconds)
        return if (durationInSeconds < 60) {
            relative
        } else {
            // if we already have a minute or more, add a second duration between brackets
            val second = "second"
            val exact = formatUnit(languagesHelper, durationInSeconds, second, true)
            "$relative ($exact)"
        }
    }

    fun isBeforeNow(date: Date?): Boolean {
        if (date == null) {
            return false
        }
        return date.time < nowInMillis()
    }

    fun formatGmt(timeInMs: Long): String {
        val formatter = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }
        return formatter.format(timeInMs) + " GMT"
    }

    fun daysSince(date: Date): Int {
        // A day is 86,400,000 ms, which fits in Int arithmetic; truncation means 47 hours counts
        // as 1 day.
        return ((nowInMillis() - date.time) / (24 * 3600 * 1000)).toInt()
    }

    fun formatUnit(
        languagesHelper: TranslationManager,
        unitCount: Long,
        unitKey: String? = null,
        formatBigNumber: Boolean = false
    ): String {
        // Without a unit key the count is taken as seconds and broken down into units by
        // formatRelative.
        if (unitKey == null) {
            return formatRelative(languagesHelper, unitCount)
        }
        // Exactly 1 uses the singular key with no count; every other count, including 0, uses the
        // plural key with {nb} filled in.
        return if (unitCount == 1L) {
            languagesHelper.getTranslation(String.format("%s_singular", unitKey))
        } else {
            var strCount = unitCount.toString()
            if (formatBigNumber) {
                // Big numbers get locale grouping; the tag from getLocaleTag is passed to the
                // Locale(String) constructor, which treats it as a language.
                strCount = NumberFormat.getNumberInstance(Locale(languagesHelper.getLocaleTag())).format(unitCount)
            }
            languagesHelper.getTranslation(
                String.format("%s_plural", unitKey),
                TextCase.NONE,
                mapOf(
                    Pair("{nb}", strCount)
                )
            )
        }
    }

    /**
     * A year is counted as 365 days and a month as 30, so twelve months cover only 360 days and
     * the 5 leftover days are rounded into the next year.
     */
    private fun formatRelative(languagesHelper: TranslationManager, durationInSeconds: Long): String {
        val secondsInYear = 365 * 24 * 3600
        val secondsInMonth = 30 * 24 * 3600
        val secondsInDay = 24 * 3600
        val secondsInHour = 3600
        val secondsInMinute = 60

        // Round cases between two units
        val year = (durationInSeconds / secondsInYear).toInt()
        // The remainder is below 31,536,000, so the Int conversion cannot overflow.
        val secondsInYearLastPart = (durationInSeconds % secondsInYear).toInt()
        if (secondsInYearLastPart == 0 && year > 0) {
            // the year is the exact number of seconds this year is
            return composeUnits(languagesHelper, year.toLong(), "year", 0, null, 0, null)
        }
        // A remainder above 360 days rounds up; for example 362 days gives "1 year".
        if (secondsInYearLastPart > secondsInMonth * 12) {
            // the last month is approximated by a full year
            return composeUnits(languagesHelper, year + 1L, "year", 0, null, 0, null)
        }
        // The remainder is already below a year, so month ranges from 0 to 12, and 12 occurs only
        // for exactly 360 days.
        var month = (secondsInYearLastPart % secondsInYear / secondsInMonth).toLong()
        if (month == 12L) {
            month = 0
            // With month set to 0, composeUnits shows only the rounded-up year count.
            return composeUnits(languagesHelper, year + 1L, "year", month, "month", 0, null)
        }
        val secondsInMonthLastPart = (secondsInYearLastPart % secondsInMonth).toLong()
        val day = secondsInMonthLastPart / secondsInDay
        // Example 400 days: year 1, remainder 35 days gives month 1 and day 5, and composeUnits
        // keeps "1 year" and "1 month" but drops the day.
        if (year > 0) {
            // we have a year part, give also a smaller unit, the month
            return composeUnits(languagesHelper, year.toLong(), "year", month, "month", day, "day")
        }
        val secondsInDayLastPart = (secondsInYearLastPart % secondsInDay).toLong()
        if (month > 0) {
            // we have a month part, give also a smaller unit, the day
            return composeUnits(languagesHelper, month, "month", day, "day", secondsInDayLastPart / secondsInHour, "hour")
        }
        // This holds whole minutes past the hour; for 3,725 s it is 2.
        val secondsInHourLastPart = (secondsInYearLastPart % secondsInHour / secondsInMinute)
        if (day > 0) {
            // we have a day part, give also a smaller unit, the hour
            return composeUnits(languagesHelper, day, "day", secondsInDayLastPart / secondsInHour, "hour", secondsInHourLastPart.toLong(), "minute")
        }
        // This holds whole seconds past the minute; for 3,725 s it is 5.
        val secondsInMinuteLastPart = (secondsInYearLastPart % secondsInMinute)
        if (secondsInDayLastPart / secondsInHour > 0) {
            // we have a hour part, give also a smaller unit, the minutes
            return composeUnits(languagesHelper, secondsInDayLastPart / secondsInHour, "hour", secondsInHourLastPart.toLong(), "minute", secondsInMinuteLastPart.toLong(), "second")
        }
        if (secondsInHourLastPart > 0) {
            // we have a min part, give also a smaller unit, the second
            return composeUnits(languagesHelper, secondsInHourLastPart.toLong(), "minute", secondsInMinuteLastPart.toLong(), "second", 0, null)
        }
        // Under one minute only seconds remain; 0 gives the plural key with {nb} "0".
        return formatUnit(languagesHelper, secondsInMinuteLastPart.toLong(), "second")
    }

    private fun composeDuration(languagesHelper: TranslationManager, unit1Label: String, unit2Label: String): String {
        return languagesHelper.getTranslation(
            "composed_duration",
            TextCase.NONE,
            mapOf(
                Pair("{unit1}", unit1Label),
                Pair("{unit2}", unit2Label)
            )
        )
    }

    /**
     * At most two units are shown; the third is used only when the second count is 0, so (2 day, 0
     * hour, 5 minute) shows "2 days" with "5 minutes". The callers pass null labels only alongside
     * a count of 0, so formatUnit never receives a null key from here.
     */
    private fun composeUnits(languagesHelper: TranslationManager, unit1Count: Long, unit1Label: String, unit2Count: Long, unit2Label: String?, unit3Count: Long, unit3Label: String?): String {
        val unit1Str = formatUnit(languagesHelper, unit1Count, unit1Label)
        val unit2Str = if (unit2Count > 0) formatUnit(languagesHelper, unit2Count, unit2Label) else null
        val unit3Str = if (unit2Str == null && unit3Count > 0) formatUnit(languagesHelper, unit3Count, unit3Label) else null

        return if (unit2Str != null) {
            composeDuration(languagesHelper, unit1Str, unit2Str)
        } else if (unit3Str != null) {
            composeDuration(languagesHelper, unit1Str, unit3Str)
        } else {
            return unit1Str
        }
    }
}

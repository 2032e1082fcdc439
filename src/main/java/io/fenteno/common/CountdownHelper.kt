/*
 * Fills countdown placeholders in text with the time left until an end date. parse finds each
 * "{{COUNTDOWN.<UNIT>(...)}}" token for one unit, resolves its end date from the caller's date, a
 * seconds offset, a date string or a stored user attribute, and swaps in getValue's output.
 * User-centric timers save their start time in PLYUserDataStorage on first use, so later calls
 * count from that moment.
 */
package io.fenteno.common

import io.fenteno.storage.userData.PLYUserAttributeSource
import io.fenteno.storage.userData.PLYUserAttributeValue
import io.fenteno.storage.userData.PLYUserDataStorage
import io.fenteno.views.toDate
import io.fenteno.views.toISO8601
import java.text.DecimalFormat
import java.util.Date

internal object CountdownHelper {

    internal enum class CountdownTag(val value: String) {
        MONTHS("COUNTDOWN.MONTHS"),
        DAYS("COUNTDOWN.DAYS"),
        HOURS("COUNTDOWN.HOURS"),
        MINUTES("COUNTDOWN.MINUTES"),
        SECONDS("COUNTDOWN.SECONDS"),
    }

    private fun currentDate(): Date = Date()

    internal fun getEndDate(countdownValue: Long): Date {
        // countdownValue in seconds
        val endDate = Date()
        endDate.time += countdownValue * 1000
        return endDate
    }

    /**
     * Returns date as given, or now plus offset seconds when it is null, so the result is never
     * null.
     */
    internal fun getRelativeTimerDate(date: Date?, offset: Long): Date? {
        return if (date == null) {
            getEndDate(offset)
        } else {
            date
        }
    }

    /**
     * The first call stores the current time under attributeKey; later calls add offset seconds to
     * the stored start, or return null if that value is not a Date.
     */
    internal fun getUserCentricTimerDate(attributeKey: String, offset: Long): Date? {
        val savedAttribute = PLYUserDataStorage.getUserAttribute(attributeKey)
        return if (savedAttribute == null) {
            val date = currentDate()
            PLYUserDataStorage.setUserAttribute(
                attributeKey,
                PLYUserAttributeValue.DateValue(date.toISO8601()),
                PLYUserAttributeSource.FENTENO,
            )
            Date(date.time + offset * 1000)
        } else {
            when (savedAttribute) {
                is Date -> Date(savedAttribute.time + offset * 1000)
                else -> null
            }
        }
    }

    /**
     * With total, the unit takes all time above it; otherwise it wraps at the next unit, with
     * months at 12 and days at 30 because a month counts as 30 days. Example: 90061 seconds left
     * gives DAYS 1, HOURS 1, MINUTES 1, SECONDS 1, while total HOURS gives 25.
     */
    internal fun getValue(date: Date, countdown: CountdownTag, total: Boolean, doubleDigits: Boolean): String {
        val decimalFormat = DecimalFormat("##")
        decimalFormat.minimumIntegerDigits = if (doubleDigits) 2 else 1
        var difference = date.time / 1000 - currentDate().time / 1000

        // Past end dates show 0, or "00" with doubleDigits.
        if (difference <= 0) {
            return decimalFormat.format(0)
        }

        when (countdown) {
            CountdownTag.MONTHS -> if (total) {
                difference /= 30 * 24 * 60 * 60
            } else {
                difference = difference / (30 * 24 * 60 * 60) % 12
            }
            CountdownTag.DAYS -> if (total) {
                difference /= 24 * 60 * 60
            } else {
                difference = difference / (24 * 60 * 60) % 30
            }
            CountdownTag.HOURS -> if (total) {
                difference /= 60 * 60
            } else {
                difference = difference / (60 * 60) % 24
            }
            CountdownTag.MINUTES -> if (total) {
                difference /= 60
            } else {
                difference = difference / 60 % 60
            }
            CountdownTag.SECONDS -> if (!total) {
                difference %= 60
            }
        }

        return decimalFormat.format(difference)
    }

    /**
     * Returns the new text and the end date of the last token replaced, or null if none was. Two
     * arguments are total and doubleDigits with date; three put a seconds offset or date string
     * first; four add an attribute key last. Any exception returns text unchanged with null.
     */
    internal fun parse(countdown: CountdownTag, date: Date?, text: String): Pair<String, Date?> {
        // The arguments inside the parentheses may not contain a closing brace; they are captured
        // as group 1.
        val countdownRegex = Regex("\\{\\{${countdown.value}\\(([^}]+)\\)\\}\\}")
        return try {
            var result = text
            var endDate: Date? = null

            for (matchResult in countdownRegex.findAll(text)) {
                matchResult.groupValues.getOrNull(1)?.let { countdownInfo ->
                    val infoList = countdownInfo.split(",")
                    var dateKey = date

                    val (total: Boolean, doubleDigits: Boolean) =
                        when (infoList.size) {
                            3 -> {
                                infoList[0].trim().toDoubleOrNull()?.let { timerValue ->
                                    dateKey = getRelativeTimerDate(date, timerValue.toLong())
                                    if (dateKey == null) {
                                        dateKey = infoList[0].trim().toDate()
                                    }
                                } ?: run {
                                    dateKey = infoList[0].trim().toDate()
                                }
                                // toBoolean is true only for "true", ignoring case; any other flag
                                // reads as false.
                                infoList[1].trim().toBoolean() to infoList[2].trim().toBoolean()
                            }
                            4 -> {
                                infoList[0].trim().toDoubleOrNull()?.let { timerValue ->
                                    dateKey = getUserCentricTimerDate(
                                        attributeKey = infoList[3].trim(),
                                        offset = timerValue.toLong(),
                                    )

                                    if (dateKey == null) {
                                        result = ""
                                    }
                                } ?: run {
                                    dateKey = null
                                }
                                infoList[1].trim().toBoolean() to infoList[2].trim().toBoolean()
                            }
                            else -> {
                                infoList[0].trim().toBoolean() to infoList[1].trim().toBoolean()
                            }
                        }

                    // A token whose date cannot be resolved stays in the text as written.
                    if (dateKey != null) {
                        result = result.replace(matchResult.value, getValue(dateKey!!, countdown, total, doubleDigits))
                        endDate = dateKey
                    }
                }
            }
            return result to endDate
        } catch (e: Throwable) {
            text to null
        }
    }
}

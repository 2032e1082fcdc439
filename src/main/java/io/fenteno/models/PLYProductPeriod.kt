/*
 * Models a subscription billing period as a count of one calendar unit: one of the fixed
 * singletons, or an UNKNOWN built from a duration code such as "P1Y2M". retrieve maps exact codes
 * to the singletons and sends any other string to parse. parse merges one or two unit components
 * into a single UNKNOWN. The numberOf* methods convert a period times a cycle count using
 * 365.25-day years. The toLocale methods pass the unit and a count to the plural lookup on
 * PLYManager.context.
 */
package io.fenteno.models

import io.fenteno.common.getPlural
import io.fenteno.managers.PLYManager
import kotlin.math.roundToInt

sealed class PLYProductPeriod(open val regex: String ,
                                 open val unit: PLYPeriodUnit,
                                 open val numberOfUnit: Int) {

    object DAILY: PLYProductPeriod("P1D", PLYPeriodUnit.DAY, 1)
    object WEEKLY: PLYProductPeriod("P1W", PLYPeriodUnit.WEEK, 1)
    object BIWEEKLY: PLYProductPeriod("P2W", PLYPeriodUnit.WEEK, 2)
    object QUATRIWEEKLY: PLYProductPeriod("P4W", PLYPeriodUnit.WEEK, 4)
    object MONTHLY: PLYProductPeriod("P1M", PLYPeriodUnit.MONTH, 1)
    object BIMONTLY: PLYProductPeriod("P2M", PLYPeriodUnit.MONTH, 2)
    object QUARTELY: PLYProductPeriod("P3M", PLYPeriodUnit.MONTH, 3)
    object SEMIANNUALLY: PLYProductPeriod("P6M", PLYPeriodUnit.MONTH, 6)
    object YEARLY: PLYProductPeriod("P1Y", PLYPeriodUnit.YEAR, 1)
    class UNKNOWN(override val regex: String, override val  unit: PLYPeriodUnit, override val  numberOfUnit: Int): PLYProductPeriod(regex, unit, numberOfUnit)

    /**
     * Months use the mean of 365.25 / 12 = 30.4375 days, so SEMIANNUALLY with cycles = 2 gives
     * 365.25.
     */
    fun numberOfDays(cycles: Int = 1): Double = when (this.unit) {
        PLYPeriodUnit.DAY -> this.numberOfUnit * cycles * 1.0
        PLYPeriodUnit.WEEK -> this.numberOfUnit * cycles * 7.0
        PLYPeriodUnit.MONTH -> this.numberOfUnit * ((365.25 / 12.0)) * cycles // We use mean of months
        PLYPeriodUnit.YEAR -> this.numberOfUnit * 365.25 * cycles
    }
    fun numberOfMonths(cycles: Int = 1): Double = when (this.unit) {
        PLYPeriodUnit.DAY -> this.numberOfUnit * cycles * 12 / 365.25
        // 84 is 7 days times 12 months, so WEEKLY gives 84 / 365.25 ≈ 0.23 months per cycle.
        PLYPeriodUnit.WEEK -> this.numberOfUnit * cycles * 84 / 365.25
        PLYPeriodUnit.MONTH -> this.numberOfUnit * 1.0 * cycles
        PLYPeriodUnit.YEAR -> this.numberOfUnit * cycles * 12.0
    }
    fun numberOfQuarters(cycles: Int = 1): Double = when (this.unit) {
        PLYPeriodUnit.DAY -> this.numberOfUnit * cycles * 4 / 365.25
        // 28 is 7 days times 4 quarters, and QUARTELY gives exactly 3 / 3.0 = 1.0.
        PLYPeriodUnit.WEEK -> this.numberOfUnit * cycles * 28 / 365.25
        PLYPeriodUnit.MONTH -> this.numberOfUnit * cycles * 1 / 3.0
        PLYPeriodUnit.YEAR -> this.numberOfUnit * cycles * 4.0
    }
    fun numberOfWeeks(cycles: Int = 1): Double = when (this.unit) {
        PLYPeriodUnit.WEEK -> this.numberOfUnit * 1.0 * cycles
        else -> this.numberOfDays(cycles) / 7
    }
    fun numberOfYears(cycles: Int = 1): Double = when (this.unit) {
        PLYPeriodUnit.DAY -> this.numberOfUnit * cycles / 365.25
        PLYPeriodUnit.WEEK -> this.numberOfUnit * cycles * 7 / 365.25
        PLYPeriodUnit.MONTH -> this.numberOfUnit * cycles * 1 / 12.0
        PLYPeriodUnit.YEAR -> this.numberOfUnit * 1.0 * cycles
    }

    /**
     * Returns the plural localized unit of this period
     */
    fun toLocale(): String {
        return PLYManager.context.getPlural(this.unit.locale, numberOfUnit)
    }

    /**
     * Returns the plural localized duration of this period
     */
    fun toLocaleDuration(cycles: Int = 1): String {
        // The plural count covers all cycles, e.g. BIWEEKLY with cycles = 3 asks for 6.
        return PLYManager.context.getPlural(this.unit.localeDuration, numberOfUnit * cycles)
    }

    override fun toString(): String {
        // simpleName makes singletons print under their object name, e.g. MONTHLY(regex=P1M, ...).
        return "${javaClass.simpleName}(regex=$regex, unit=$unit, numberOfUnit=$numberOfUnit)"
    }

    companion object {
        /**
         * Returns null for null, empty or non-matching input. The first component is optional and
         * the second is required, so for "P1Y2M" groups 2–3 hold 1 and Y, and groups 5–6 hold 2
         * and M. When the pattern matches more than once, the last match wins.
         */
        private fun parse(regexToParse: String?): PLYProductPeriod? {
            var result: PLYProductPeriod? = null
            "P(([0-9]+)([DWMY]+))?(([0-9]+)([DWMY]+))".toRegex().findAll(regexToParse.orEmpty()).forEach {

                // Group 6, the required component, becomes first; a multi-letter unit such as "DD"
                // maps to null and yields no result for that match.
                val unit1: PLYPeriodUnit? = when (it.groupValues.getOrNull(6)) {
                    "D" -> PLYPeriodUnit.DAY
                    "W" -> PLYPeriodUnit.WEEK
                    "M" -> PLYPeriodUnit.MONTH
                    "Y" -> PLYPeriodUnit.YEAR
                    else -> null
                }

                // An absent optional component leaves its group empty, which maps to null.
                val unit2: PLYPeriodUnit? = when (it.groupValues.getOrNull(3)) {
                    "D" -> PLYPeriodUnit.DAY
                    "W" -> PLYPeriodUnit.WEEK
                    "M" -> PLYPeriodUnit.MONTH
                    "Y" -> PLYPeriodUnit.YEAR
                    else -> null
                }
                // Digits that do not fit in an Int fall back to a count of 1.
                val unit1number = it.groupValues.getOrNull(5)?.toIntOrNull() ?: 1
                val unit2number = it.groupValues.getOrNull(2)?.toIntOrNull() ?: 0

                val first: PLYProductPeriod?
                val second: PLYProductPeriod?
                first = unit1?.let { PLYProductPeriod.UNKNOWN(regexToParse.orEmpty(), it, unit1number) }
                second = unit2?.let { PLYProductPeriod.UNKNOWN(regexToParse.orEmpty(), it, unit2number) }

                // For "P1Y2M", 365.25 + 60.875 = 426.125 days rounds to 426, which is then
                // re-expressed in whichever unit compares lower. If that unit is MONTH, 426 × 12 /
                // 365.25 ≈ 13.996 rounds to 14.
                if(first != null && second != null){
                    val numberOfDays = first.numberOfDays() + second.numberOfDays()
                    val rounded = numberOfDays.roundToInt()
                    val unit = if(first.unit < second.unit) first.unit else second.unit
                    val inDays = UNKNOWN(regexToParse.orEmpty(), PLYPeriodUnit.DAY, rounded)
                    result = when(unit){
                        PLYPeriodUnit.DAY -> inDays
                        PLYPeriodUnit.MONTH -> UNKNOWN(regexToParse.orEmpty(), PLYPeriodUnit.MONTH, inDays.numberOfMonths().roundToInt())
                        PLYPeriodUnit.YEAR -> UNKNOWN(regexToParse.orEmpty(), PLYPeriodUnit.YEAR, inDays.numberOfYears().roundToInt())
                        PLYPeriodUnit.WEEK -> UNKNOWN(regexToParse.orEmpty(), PLYPeriodUnit.WEEK,  inDays.numberOfWeeks().roundToInt())
                    }
                } else if(first != null) {
                    // "P10D" gives UNKNOWN(DAY, 10).
                    result = first
                }
            }
            return result
        }

        /**
         * "P1M" returns the shared MONTHLY object, while "P12W" goes through parse and yields a
         * new UNKNOWN.
         */
        fun retrieve(regexToParse: String?): PLYProductPeriod? {
            return when(regexToParse){
                DAILY.regex -> DAILY
                WEEKLY.regex -> WEEKLY
                BIWEEKLY.regex -> BIWEEKLY
                QUATRIWEEKLY.regex -> QUATRIWEEKLY
                MONTHLY.regex -> MONTHLY
                BIMONTLY.regex -> BIMONTLY
                QUARTELY.regex -> QUARTELY
                SEMIANNUALLY.regex -> SEMIANNUALLY
                YEARLY.regex -> YEARLY
                else -> parse(regexToParse)
            }
        }
    }
}

/*
 * Holds shared string constants: ISO-8601-style subscription period codes and their unit letters,
 * keys for plural and period localization strings, a promo redeem URL base, and fixed values for
 * color, countdown and login state.
 */
package io.fenteno.common

internal object PLYConstants {
    /**
     * Matches P, an optional number-unit pair, then a required one: "P1Y6M" sets groups 2–3 to 1,Y
     * and 5–6 to 6,M, while "P1M" leaves group 1 empty and sets 5–6 to 1,M.
     */
    const val REGEX_PRODUCT_PERIOD = "P(([0-9]+)([DWMY]+))?(([0-9]+)([DWMY]+))"
    const val PLURAL_RULE_ONE = "_plural_rule_one"
    const val PLURAL_RULE_MANY = "_plural_rule_many"
    const val PLURAL_RULE_SIX = "_plural_rule_six"
    const val PLURAL_RULE_THREE = "_plural_rule_three"
    const val PLURAL_RULE_NONE = "_plural_rule_none"
    const val PERIOD_UNIT_DAY_VALUE = "day"
    const val PERIOD_UNIT_WEEK_VALUE = "week"
    const val PERIOD_UNIT_MONTH_VALUE = "month"
    const val PERIOD_YEAR_VALUE = "year"
    const val PERIOD_UNIT_DAY_LOCALE_DURATION = "ply_in_app_period_day_duration"
    const val PERIOD_UNIT_DAY_LOCALE = "ply_in_app_period_day"
    const val PERIOD_UNIT_WEEK_LOCALE_DURATION = "ply_in_app_period_week_duration"
    const val PERIOD_UNIT_WEEK_LOCALE = "ply_in_app_period_week"
    const val PERIOD_UNIT_MONTH_LOCALE_DURATION = "ply_in_app_period_month_duration"
    const val PERIOD_UNIT_MONTH_LOCALE = "ply_in_app_period_month"
    const val PERIOD_YEAR_LOCALE_DURATION = "ply_in_app_period_year_duration"
    const val PERIOD_YEAR_LOCALE = "ply_in_app_period_year"
    /**
     * Fixed period codes, each one count and one unit letter, for comparing against a whole period
     * string.
     */
    const val PERIOD_REGEX_MONTHLY = "P1M"
    const val PERIOD_REGEX_BIMONTLY = "P2M"
    const val PERIOD_REGEX_QUARTELY = "P3M"
    const val PERIOD_REGEX_SEMIANNUALLY = "P6M"
    const val PERIOD_REGEX_YEARLY = "P1Y"
    const val PERIOD_REGEX_WEEKLY = "P1W"
    const val PERIOD_REGEX_QUATRIWEEKLY = "P4W"
    const val PERIOD_REGEX_BIWEEKLY = "P2W"
    const val PERIOD_REGEX_DAILY = "P1D"
    const val Y = "Y"
    const val W = "W"
    const val M = "M"
    const val D = "D"

    /**
     * Ends in "code=", so the promo code is appended right after it.
     */
    const val GOOGLE_PROMO_CODE_URL = "https://play.google.com/redeem?code="

    const val RESOURCE_TYPE_STRING = "string"

    const val COLOR_BLACK = "#000000"

    const val COUNTDOWN = "COUNTDOWN"

    const val LOGGED_IN_VALUE = "1"
    const val LOGGED_OUT_VALUE = "0"
}

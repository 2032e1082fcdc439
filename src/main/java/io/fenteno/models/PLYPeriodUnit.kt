/*
 * Enumerates four billing period units, each pairing a lowercase identifier with two lookup keys.
 */
package io.fenteno.models

/**
 * Every entry must supply all three strings; each duration key is the plain key plus a _duration
 * suffix.
 */
enum class PLYPeriodUnit(
    val value: String,
    val locale: String,
    val localeDuration : String
) {
    DAY(value = "day", locale = "ply_in_app_period_day", localeDuration = "ply_in_app_period_day_duration"),
    WEEK(value = "week", locale = "ply_in_app_period_week", localeDuration = "ply_in_app_period_week_duration"),
    MONTH(value = "month", locale = "ply_in_app_period_month", localeDuration = "ply_in_app_period_month_duration"),
    YEAR(value = "year", locale = "ply_in_app_period_year", localeDuration = "ply_in_app_period_year_duration")
}

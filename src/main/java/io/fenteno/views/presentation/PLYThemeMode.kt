/*
 * Declares three theme modes, LIGHT, DARK and SYSTEM, as enum constants.
 */
package io.fenteno.views.presentation

enum class PLYThemeMode {
    LIGHT,
    DARK,
    SYSTEM
}

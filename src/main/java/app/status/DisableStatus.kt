/*
 * Disabled flag with optional reason; defaults describe an enabled state.
 */
package app.status

data class DisableStatus(
    val isDisabled: Boolean = false,
    val reason: String? = null
)

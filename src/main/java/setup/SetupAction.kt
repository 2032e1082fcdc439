package setup

import kotlinx.serialization.json.JsonBuilder

/**
 * Setup blocks for the JSON format, chosen by kind. Kind 1 is the format of the backend's
 * services: unknown keys and nulls for defaulted fields are accepted.
 */
class SetupAction(private val kind: Int) : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        when (kind) {
            1 -> {
                builder.ignoreUnknownKeys = true
                builder.coerceInputValues = true
                builder.explicitNulls = false
                builder.isLenient = true
            }
            else -> throw IllegalArgumentException("Unknown json setup $kind")
        }
    }
}

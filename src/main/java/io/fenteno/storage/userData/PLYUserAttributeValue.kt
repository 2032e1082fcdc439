package io.fenteno.storage.userData

import kotlinx.serialization.Serializable

/**
 * The type of a user attribute, as the console declares it and as it is stored.
 */
@Serializable
enum class PLYUserAttributeType {
    STRING,
    INT,
    FLOAT,
    BOOLEAN,
    DATE,
    STRING_ARRAY,
    INT_ARRAY,
    FLOAT_ARRAY,
    BOOLEAN_ARRAY
}

/**
 * Who set a user attribute: the app (CLIENT) or the SDK itself from a paywall (FENTENO).
 */
@Serializable
enum class PLYUserAttributeSource {
    CLIENT,
    FENTENO
}

/**
 * A typed user attribute value. Dates and instants are kept as ISO 8601 strings.
 */
sealed class PLYUserAttributeValue(val type: PLYUserAttributeType) {
    abstract val value: Any

    data class StringValue(override val value: String) : PLYUserAttributeValue(PLYUserAttributeType.STRING)
    data class IntValue(override val value: Int) : PLYUserAttributeValue(PLYUserAttributeType.INT)
    data class FloatValue(override val value: Float) : PLYUserAttributeValue(PLYUserAttributeType.FLOAT)
    data class BooleanValue(override val value: Boolean) : PLYUserAttributeValue(PLYUserAttributeType.BOOLEAN)
    data class DateValue(override val value: String) : PLYUserAttributeValue(PLYUserAttributeType.DATE)
    data class InstantValue(override val value: String) : PLYUserAttributeValue(PLYUserAttributeType.DATE)
    data class StringArrayValue(override val value: List<String>) : PLYUserAttributeValue(PLYUserAttributeType.STRING_ARRAY)
    data class IntArrayValue(override val value: List<Int>) : PLYUserAttributeValue(PLYUserAttributeType.INT_ARRAY)
    data class FloatArrayValue(override val value: List<Float>) : PLYUserAttributeValue(PLYUserAttributeType.FLOAT_ARRAY)
    data class BooleanArrayValue(override val value: List<Boolean>) : PLYUserAttributeValue(PLYUserAttributeType.BOOLEAN_ARRAY)
}

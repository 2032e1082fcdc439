package io.fenteno.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A group of options of a presentation that the user picks from ("selects" in the presentation).
 * The picked option ids may be written to a user attribute on validation.
 */
@Serializable
data class Select(
    val id: String,
    val type: SelectType = SelectType.UNIQUE,
    val options: List<Option>? = null,
    val default: List<String> = emptyList(),
    @SerialName("max_selectable") val maxSelectable: Int? = null,
    @SerialName("validate_on_selection") val validateOnSelection: Boolean? = null,
    @SerialName("user_attribute") val userAttribute: UserAttribute? = null,
) {
    /** One choice: its id, and the value written to the user attribute. */
    @Serializable
    data class Option(val id: String? = null, val value: String? = null)
}

@Serializable
enum class SelectType {
    /** One option at a time; picking again keeps it. */
    @SerialName("radio") RADIO,
    /** One option at a time; picking the picked one clears it. */
    @SerialName("unique") UNIQUE,
    /** Several options, up to maxSelectable. */
    @SerialName("multiple") MULTIPLE,
}

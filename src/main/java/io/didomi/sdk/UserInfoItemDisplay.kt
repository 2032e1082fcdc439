package io.didomi.sdk

/**
 * A visible list item as seen on screen.
 *
 * @param text to display
 * @param accessibilityDescription optional accessibility description
 */
internal data class UserInfoItemDisplay(
    val text: String,
    val accessibilityDescription: String? = null,
)

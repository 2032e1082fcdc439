/*
 * Lists the text style roles used for notice, preferences and generic text.
 */
package io.didomi.sdk

internal enum class TextStyleType {
    NOTICE_DESCRIPTION,
    NOTICE_TITLE,
    PREFERENCES_DESCRIPTION,
    PREFERENCES_TITLE,
    PRIMARY,
    SECONDARY
}

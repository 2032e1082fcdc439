/*
 * Mutable holder recording whether the notice was hidden, initially false.
 */
package io.didomi.sdk

internal data class UIStateRepository(
    var noticeWasHidden: Boolean = false
)

/*
 * Starts each of the header button's actions in order, passing null to each.
 */
package io.fenteno.views.presentation

import io.fenteno.common.start
import io.fenteno.models.HeaderButton

internal suspend fun startHeaderButtonActions(headerButton: HeaderButton) {
    headerButton.actions().forEach { action -> action.start(null) }
}

/*
 * Suspends for the button's own delay, then shows that header button on this view.
 */
package io.fenteno.views.presentation

import io.fenteno.models.HeaderButton
import kotlinx.coroutines.delay

internal suspend fun PLYPresentationView.delayedDisplayHeaderButton(button: HeaderButton) {
    delay(button.delay)
    this.displayHeaderButton(button)
}

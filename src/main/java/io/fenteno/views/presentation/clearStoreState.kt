/*
 * Resets the store manager by pushing State.Empty as its state.
 */
package io.fenteno.views.presentation

import io.fenteno.ext.State
import io.fenteno.managers.PLYStoreManager

internal fun clearStoreState() {
    PLYStoreManager.updateState(State.Empty)
}

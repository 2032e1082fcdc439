/*
 * Resets the uiState of MenuViewModel to a copy with true first and an empty list second, retrying
 * the compare-and-set until no other writer intervenes; loadMenu calls it when its flow starts.
 */
package app.menu2

import ui.state.MenuState

fun MenuViewModel.finishLoadMenu() {
    while (true) {
        val flow = this.uiState
        val oldValue = flow.value
        val updated = (oldValue as MenuState).copy(
            true,
            emptyList()
        )
        if (flow.compareAndSet(oldValue, updated)) {
            return
        }
    }
}

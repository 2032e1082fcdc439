package io.didomi.sdk

import android.view.accessibility.AccessibilityManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Emits whether touch exploration is enabled, starting with the current value.
 * The listener is removed automatically when the collector cancels, through [awaitClose].
 */
internal fun AccessibilityManager.observeTouchExplorationEnabled(): Flow<Boolean> = callbackFlow {
    val listener = AccessibilityManager.TouchExplorationStateChangeListener { enabled -> trySend(enabled) }
    // The current state is sent before the listener is added, so collectors always get an initial
    // value ahead of any change.
    trySend(isTouchExplorationEnabled)
    addTouchExplorationStateChangeListener(listener)
    awaitClose { removeTouchExplorationStateChangeListener(listener) }
}

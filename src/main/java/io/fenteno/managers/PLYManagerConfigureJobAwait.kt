/*
 * Suspends until the manager's configure job finishes, or returns at once when none is set.
 */
package io.fenteno.managers

internal suspend fun awaitConfigureJob() {
    PLYManager.configureJob?.join()
}

/*
 * Shared no-argument action that does nothing when invoked.
 */
package fr.torrolix.midezo.clone.ui.personaldata

object NoOpAction : () -> Unit {
    override fun invoke() {}
}

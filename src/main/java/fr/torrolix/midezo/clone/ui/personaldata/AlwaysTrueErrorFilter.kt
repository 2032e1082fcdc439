/*
 * Error predicate that accepts every Throwable by always returning true.
 */
package fr.torrolix.midezo.clone.ui.personaldata

object AlwaysTrueErrorFilter : (Throwable) -> Boolean {
    override fun invoke(value: Throwable): Boolean = true
}

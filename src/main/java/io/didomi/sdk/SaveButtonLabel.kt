/*
 * Supplies one fixed key through the ActionKeyed key property.
 */
package io.didomi.sdk

internal object SaveButtonLabel : ActionKeyed {

    private val label = "save_11a80ec3"

    override val key get() = label
}

/*
 * Exposes optional vendor namespaces to implementers that supply them.
 */
package io.didomi.sdk

interface NamespacesProvider {
    val namespaces: Vendor.Namespaces?
}

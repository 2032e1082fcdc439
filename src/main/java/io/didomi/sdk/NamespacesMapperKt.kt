/*
 * Converts config vendor namespaces into the vendor model, passing the iab2 and num values through
 * unchanged.
 */
package io.didomi.sdk

internal fun ConfigVendor.Namespaces.toNamespaces(): Vendor.Namespaces {
    return Vendor.Namespaces(iab2, num)
}

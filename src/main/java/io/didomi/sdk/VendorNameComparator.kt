package io.didomi.sdk

import io.didomi.sdk.models.InternalVendor

/**
 * Compare the name of the two provided vendors.
 * No specific Locale is used.
 * The comparison is CASE INSENSITIVE.
 */
internal object VendorNameComparator : Comparator<InternalVendor> {
    /**
     * Ignoring case, "acme" and "Acme" compare equal, and sortedWith keeps them in input order.
     */
    override fun compare(firstVendor: InternalVendor, secondVendor: InternalVendor) = firstVendor.name
        .compareTo(secondVendor.name, true)
}

/*
 * Normalizes IAB vendors in place and parses the configuration's lastUpdated text into a Date.
 */
package io.didomi.sdk

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal fun VendorConfiguration.normalizeVendors(sdkConfiguration: IabPurposeSource) {
    // Reset first so the maximum is rebuilt from scratch; with no vendors it stays 0, and for IDs
    // 3, 10 and 7 it ends at 10.
    vendorCount = 0

    // Adjust the purpose IDs
    vendors.values.forEach {
        it.namespace = "iab"
        it.purposeIds = sdkConfiguration.mapIabPurposeIds(it.purposeIds)
        it.legIntPurposeIds = sdkConfiguration.mapIabPurposeIds(it.legIntPurposeIds)
        it.flexiblePurposeIds = sdkConfiguration.mapIabPurposeIds(it.flexiblePurposeIds)

        // Detect the biggest IAB vendor ID available
        val vendorId = it.id.toInt()
        if (vendorId > vendorCount) {
            vendorCount = vendorId
        }
    }
}

internal fun VendorConfiguration.parseLastUpdated(): Date? {
    var lastUpdatedAsDate: Date? = null
    if (lastUpdated != null) {
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        try {
            // The quoted 'Z' is matched as a literal, so the time is read in the default zone; a
            // parse failure is logged and null is returned.
            lastUpdatedAsDate = sdf.parse(lastUpdated)
        } catch (e: ParseException) {
            Log.e("Error parsing date: $lastUpdated", e)
        }

    }
    return lastUpdatedAsDate
}

/*
 * Holds one publisher restriction for a purpose or special feature, with value-based equality over
 * all six constructor properties, including both optional vendor id sets.
 */
package io.didomi.sdk

import com.iabtcf.v2.RestrictionType

internal class PublisherRestriction(
    val purposeId: String,
    val purposeIabId: Int,
    val specialFeature: Boolean,
    val restrictionType: RestrictionType,
    var vendorIds: Set<String>? = null,
    var tcStringVendorIds: Set<Int>? = null
) {
    val isSpecialFeature: Boolean get() = specialFeature

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is PublisherRestriction)
            return false

        if (purposeId != other.purposeId)
            return false
        if (purposeIabId != other.purposeIabId)
            return false
        if (specialFeature != other.specialFeature)
            return false
        if (restrictionType != other.restrictionType)
            return false
        // Set equality ignores order, and two null sets are equal, but a null set and an empty set
        // are not.
        if (vendorIds != other.vendorIds)
            return false
        return tcStringVendorIds == other.tcStringVendorIds
    }

    override fun hashCode(): Int {
        var result = purposeId.hashCode()
        result = 31 * result + purposeIabId
        // 1231 and 1237 are the values Java's Boolean.hashCode returns for true and false, and a
        // null set adds 0.
        result = 31 * result + (if (specialFeature) 1231 else 1237)
        result = 31 * result + restrictionType.hashCode()
        // vendorIds and tcStringVendorIds are vars, so reassigning either changes the hash of an
        // instance already stored in a hashed collection.
        result = 31 * result + (vendorIds?.hashCode() ?: 0)
        result = 31 * result + (tcStringVendorIds?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PublisherRestriction(purposeId=$purposeId, purposeIabId=$purposeIabId, specialFeature=$specialFeature, restrictionType=$restrictionType, vendorIds=$vendorIds, tcStringVendorIds=$tcStringVendorIds)"
    }


}

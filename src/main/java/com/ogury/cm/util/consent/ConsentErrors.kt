/*
 * Kebab-case error code strings covering parsing failure, domain, bundle or asset type mismatches,
 * and unknown asset keys.
 */
package com.ogury.cm.util.consent

object ConsentErrors {
    const val PARSING_ERROR = "parsing-error"
    const val DOMAIN_NOT_MATCHING = "domain-not-matching"
    const val BUNDLE_NOT_MATCHING = "bundle-not-matching"
    const val ASSET_TYPE_NOT_MATCHING = "assetType-not-matching"

    const val NO_SUCH_ASSETKEY = "no-such-assetKey"
    const val ASSET_KEY_UNKNOWN = "assetKey-unknown"

    /**
     * Codes for cases where editing consent is disabled, and for a region restriction.
     */
    const val EDIT_DISABLED_DEVICE_ID_RESTRICTED = "edit-disabled-device-id-restricted"
    const val EDIT_DISABLED_GEORESTRICTED_USER = "edit-disabled-georestricted-user"
    const val EDIT_DISABLED_USER_HAS_PAID = "edit-disabled-user-has-paid"
    const val REGION_RESTRICTED = "region-restricted"

}

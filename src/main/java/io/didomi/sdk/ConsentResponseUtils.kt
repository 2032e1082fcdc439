package io.didomi.sdk

import io.didomi.sdk.user.sync.model.ResponseConsents
import io.didomi.sdk.user.sync.model.ResponseToken

/**
 * @return true if at least one purpose or vendor was disabled and none was enabled
 */
internal fun ResponseConsents.areAllConsentsDisabled(): Boolean {
    val anyDisabled = consentPurposes?.disabled?.isNotEmpty() == true ||
        consentVendors?.disabled?.isNotEmpty() == true

    // isNullOrEmpty treats a missing list like an empty one. A response with no consent data at
    // all gives false, because anyDisabled is then false.
    val noneEnabled = consentPurposes?.enabled.isNullOrEmpty() && consentVendors?.enabled.isNullOrEmpty()

    return anyDisabled && noneEnabled
}

/**
 * @return true if the token can be considered as fresh
 */
internal fun ResponseToken?.isTokenFresh(appConfiguration: AppConfiguration): Boolean {
    if (this == null) {
        return false
    }

    // A timestamp that parseUtc cannot read makes the token not fresh.
    val responseTimestamp = DateUtils.parseUtc(updated) ?: return false
    // Missing consents count as not all disabled.
    val allConsentsDisabled = consents?.areAllConsentsDisabled() ?: false
    return !ConsentExpiryChecker.isConsentExpired(responseTimestamp, allConsentsDisabled, appConfiguration)
}

package io.didomi.sdk

import java.util.Date

internal object ConsentExpiryChecker {

    /**
     * @param consentDate The date that the user last updated their consent.
     * @param isConsentDenied whether the consent is denied
     * @param appConfiguration app configuration containing the consent expiry parameters
     * @return Whether the existing consent is considered to be expired. We base our decision on the
     * expiry parameters of the app configuration.
     */
    fun isConsentExpired(
        consentDate: Date,
        isConsentDenied: Boolean,
        appConfiguration: AppConfiguration
    ): Boolean {
        // A consent older than the deprecation date is always expired, whatever its age; a null
        // parsed date skips this check.
        val deprecationDate = appConfiguration.consentDeprecationDate.toParsedDate()
        if (deprecationDate != null && consentDate.before(deprecationDate)) {
            return true
        }
        // Elapsed seconds, not days, since milliseconds are divided by 1000; a consent from 2 days
        // ago gives 172800.
        val daysAge = (DateUtils.nowInMillis() - consentDate.time) / 1000
        if (daysAge > appConfiguration.consentSettings.parseCookieMaxAge()) { return true }

        // a denied consent also expires after the denied consent duration, when one is set
        val denialDuration = appConfiguration.consentSettings.parseLongOrMinusOne()
        // A duration below 1, such as -1, disables the denial check.
        return isConsentDenied && denialDuration >= 1 && daysAge > denialDuration
    }
}

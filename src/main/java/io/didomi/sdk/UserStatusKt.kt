/*
 * Returns the repository's current user status with two fields filled in: whether consent should
 * be collected, and the cookie lifetime in days from the app configuration, which throws if that
 * configuration is not loaded.
 */
package io.didomi.sdk

import io.didomi.sdk.models.CurrentUserStatus

internal fun UserStatusRepository.createCurrentUserStatus(consentRepository: ConsentRepository): CurrentUserStatus {
    return this.getCurrentUserStatus().apply {
        this.shouldBeCollected = consentRepository.shouldRequestConsent()
        this.expirationInDays = this@createCurrentUserStatus.getConfigManager().getAppConfig().user.getCookieLifetimeDays()
    }
}

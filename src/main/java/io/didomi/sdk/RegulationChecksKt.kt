/*
 * Derives boolean flags from the ConfigManager's app configuration and current regulation, so
 * callers can test settings without reading nested fields. Several flags merely repeat or negate
 * another, and the regulation checks call getRegulation on every read.
 */
package io.didomi.sdk

internal val ConfigManager.hasPendingPurposes: Boolean
    get() {
        // A missing consent settings block or a null count is treated as 0, so the flag is false;
        // a count of 2 gives true.
        return (appConfig.configSettings.consentSettings?.pendingPurposesCount ?: 0) > 0
    }

internal val ConfigManager.isVendorsEnabled: Boolean
    get() {
        return appConfig.app.vendors.iab.enabled
    }

internal val ConfigManager.hasConsentString: Boolean
    get() {
        return appConfig.regulation.tcf.consentString != null
    }

internal val ConfigManager.isRegulated: Boolean
    get() = !isNoRegulation

internal val ConfigManager.isNotMixed: Boolean
    get() = !isMixedRegulation

internal val ConfigManager.isGdpr: Boolean
    get() = isGdprRegulation

internal val ConfigManager.isConsentDisabled: Boolean
    get() = appConfig.notice.isDisabled

internal val ConfigManager.isNotMixedFlag: Boolean
    get() = !isMixedRegulation

internal val ConfigManager.isMixed: Boolean
    get() = isMixedRegulation

internal val ConfigManager.isCcpa: Boolean
    get() = getRegulation() == Regulation.CCPA

/**
 * True as soon as any one of the four conditions holds; CCPA alone is enough even when the banner
 * is hidden.
 */
internal val ConfigManager.shouldShowNotice: Boolean
    get() = appConfig.uiConfig.isForced ||
            appConfig.uiConfig.bannerSettings.isVisible ||
            isCcpa ||
            appConfig.notice.toStatusType() == AppConfiguration.Notice.NoticePosition.BOTTOM

internal val ConfigManager.isGdprRegulation: Boolean
    get() = getRegulation() == Regulation.GDPR

internal val ConfigManager.isMixedRegulation: Boolean
    get() = getRegulation().mixed

internal val ConfigManager.isNoRegulation: Boolean
    get() = getRegulation() == Regulation.NONE

internal val ConfigManager.isMixedFlag: Boolean
    get() = isMixedRegulation

/*
 * Turns raw configuration models into typed values with defaults. Numbers that may arrive as a
 * number or as a string are reduced to positive values or a fallback. Purpose settings become
 * button styles and opt-in flags, and regulation names become a Regulation value. Several pieces
 * chain together: regulationType feeds isGdprWithFlagsSet, which gates tcfVersionString, which
 * isTcf2OrHigher then parses. Nothing is cached, so each call reads the config again.
 */
package io.didomi.sdk

import io.didomi.sdk.AppConfiguration.App.Vendors.ConsentModeConfig.PurposeMapping
import io.didomi.sdk.AppConfiguration.FontSpec
import io.didomi.sdk.AppConfiguration.PurposeSettings
import io.didomi.sdk.models.InternalVendor
import java.util.Date
import java.util.Locale

// Falls back to 366 days, expressed in seconds
internal fun AppConfiguration.App.cookieMaxAgeSeconds() = (cookieMaxAge() as? Number)?.toLong()?.takeIf {
    // A number is used only when positive. Zero or a negative number fails this check, and the
    // string cast below then yields null, so the default is used.
    it > 0
} ?: (cookieMaxAge() as? String)?.parseLongOrDefault(31622400L)?.takeIf {
    it > 0
} ?: 31622400L

internal val PurposeMapping.purposeType: PurposeMapping.PurposeType
    get() = PurposeMapping.PurposeType.fromValue(purpose() ?: "")

/**
 * An English locale keeps the uppercasing from depending on the device's locale. An invalid code
 * gets the fixed fallback instead.
 */
internal fun AppConfiguration.App.getUpperCaseCode() = if (code().isValidCode()) {
    code().uppercase(Locale.ENGLISH)
} else {
    "AA"
}

/**
 * This uses the same number-then-string parsing as cookieMaxAgeSeconds, but any value that is not
 * positive or cannot be parsed becomes -1.
 */
internal fun AppConfiguration.App.parseLongOrMinusOne() = (duration() as? Number)?.toLong()?.takeIf {
    it > 0
} ?: (duration() as? String)?.parseLongOrDefault(-1L)?.takeIf {
    it > 0
} ?: -1L

/**
 * The order and any duplicates of purposeIds are kept, and only ids that match no custom purpose
 * are removed.
 */
internal val AppConfiguration.App.filterCustomPurposeIds: List<String>
    get() = purposeIds().filter { consentPurposeId ->
        customPurposes().any { customPurpose ->
            customPurpose.id == consentPurposeId
        }
    }

internal fun SdkConfig.isTcfEnabled(): Boolean =
    preferences().tcf().isEnabled()

internal val SdkConfig.isFeatureEnabled: Boolean
    get() = app().isEnabled() && featureFlags().isEnabled()

/**
 * Explicit optin settings win. Without them, only a disabled purpose of type "optin" gets PRIMARY
 * or SECONDARY, and every other case is NONE.
 */
internal fun PurposeSettings.toOptinLevel(): FontSpec.ButtonStyle {
    return if (optin() != null) {
        optin()!!.optinLevel
    } else if (type() == "optin" && !isEnabled()) {
        if (isPrimary()) {
            FontSpec.ButtonStyle.PRIMARY
        } else {
            FontSpec.ButtonStyle.SECONDARY
        }
    } else {
        FontSpec.ButtonStyle.NONE
    }
}

internal val PurposeSettings.isOptinRequired: Boolean
    get() = optin()?.isRequired() ?: false

/**
 * Without optin settings, the purpose must be both enabled and of type "optin".
 */
internal val PurposeSettings.isOptinEnabled: Boolean
    get() = optin()?.isEnabled() ?: (isEnabled() && type() == "optin")

/**
 * For example, "2.3" gives major 2 and minor 3, so the result is true. "2" has no minor part, so
 * minor defaults to 0 and the result is false.
 */
internal fun SdkConfig.isTcf2OrHigher(): Boolean {
    val versionString = tcfVersionString ?: return false

    val versionListComponents = versionString.split(".")
    val versionMajor = versionListComponents.getOrNull(0)?.toIntOrNull()
    val versionMinor = versionListComponents.getOrNull(1)?.toIntOrNull() ?: 0

    return versionMajor == 2 && versionMinor >= 2
}

internal val AppConfiguration.DateSettings.parsedDate: Date?
    get() {
        val dateString = date()
        if (dateString.isNullOrBlank()) {
            return null
        }
        // A date is kept only if it lies before now, so a future date gives null just as a blank
        // string does.
        val date = DateUtils.parseUtc(dateString)
        if (!DateUtils.isBeforeNow(date)) {
            return null;
        }

        return date
    }

/**
 * Ids that already start with "c:" convert unchanged. Any other vendor gets the prefix, the
 * "custom" type, and its old id kept in previousId. toSet then merges vendors that are equal after
 * conversion.
 */
internal fun AppConfiguration.App.Vendors.toInternalVendors(): Set<InternalVendor> = vendors().map { configVendor ->
    if (configVendor.id?.startsWith("c:") == true) {
        configVendor.toInternalVendor()
    } else {
        configVendor.copy(
            id = "c:" + configVendor.id,
            typeAsString = "custom",
            previousId = configVendor.id
        ).toInternalVendor()
    }
}.toSet()

internal val PurposeSettings.statusType: PurposeSettings.Status
    get() = PurposeSettings.Status.fromValue(status())

internal val SdkConfig.regulationType: Regulation
    get() = when {
        // CCPA needs ccpa settings as well as the name. Any name that matches no branch, including
        // a CCPA name without settings, falls to GDPR.
        regulation().name() == Regulation.CCPA.value && regulation().ccpa() != null ->
            Regulation.CCPA
        regulation().name() == Regulation.CPA.value ->
            Regulation.CPA
        regulation().name() == Regulation.CPRA.value ->
            Regulation.CPRA
        regulation().name() == Regulation.CTDPA.value ->
            Regulation.CTDPA
        regulation().name() == Regulation.DPDPA.value ->
            Regulation.DPDPA
        regulation().name() == Regulation.FDBR.value ->
            Regulation.FDBR
        regulation().name() == Regulation.ICDPA.value ->
            Regulation.ICDPA
        regulation().name() == Regulation.INCDPA.value ->
            Regulation.INCDPA
        regulation().name() == Regulation.KCDPA.value ->
            Regulation.KCDPA
        regulation().name() == Regulation.MCDPA.value ->
            Regulation.MCDPA
        regulation().name() == Regulation.MNCDPA.value ->
            Regulation.MNCDPA
        regulation().name() == Regulation.MODPA.value ->
            Regulation.MODPA
        regulation().name() == Regulation.NDPA.value ->
            Regulation.NDPA
        regulation().name() == Regulation.NHPA.value ->
            Regulation.NHPA
        regulation().name() == Regulation.NJDPA.value ->
            Regulation.NJDPA
        regulation().name() == Regulation.NONE.value ->
            Regulation.NONE
        regulation().name() == Regulation.OCPA.value ->
            Regulation.OCPA
        regulation().name() == Regulation.RIDTPPA.value ->
            Regulation.RIDTPPA
        regulation().name() == Regulation.TDPSA.value ->
            Regulation.TDPSA
        regulation().name() == Regulation.TIPA.value ->
            Regulation.TIPA
        regulation().name() == Regulation.UCPA.value ->
            Regulation.UCPA
        regulation().name() == Regulation.VCDPA.value ->
            Regulation.VCDPA
        else -> Regulation.GDPR
    }

/**
 * Seven days is used when the settings give no lifetime.
 */
internal val SdkConfig.cookieLifetimeDays: Int
    get() = app().tcf().settings().cookieLifetimeDays() ?: 7

internal fun SdkConfig.isGdprWithFlagsSet(): Boolean =
    regulationType == Regulation.GDPR && app().tcf().settings().isEnabled() && app().tcf().settings().isActive()

internal val PurposeSettings.OptinSettings.optinLevel: FontSpec.ButtonStyle
    get() = FontSpec.ButtonStyle.fromValue(level())

internal val FontSpec.codeLabel
    get() = ColorContrast.getContrastingTextColor(color())

/**
 * The result is null unless the regulation is GDPR and the TCF settings are both enabled and
 * active.
 */
internal val SdkConfig.tcfVersionString: String?
    get() {
        if (!isGdprWithFlagsSet()) {
            return null
        }
        return when {
            // Without a minor version, default to 2.3
            app().tcf().settings().minorVersion() == null -> "2.3"
            // For example, major 2 with minor 1 gives "2", and major 2 with minor 3 gives "2.3".
            app().tcf().settings().majorVersion() <= 2 && app().tcf().settings().minorVersion()!! < 2 -> "2"
            else -> "${app().tcf().settings().majorVersion()}.${app().tcf().settings().minorVersion()}"
        }
    }

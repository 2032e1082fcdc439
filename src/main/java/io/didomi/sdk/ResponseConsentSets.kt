/*
 * Extension helpers that turn the enabled or disabled id lists of consent and legitimate-interest
 * purposes and vendors in ResponseConsents into sets, so repeated ids collapse to one entry.
 */
package io.didomi.sdk

import io.didomi.sdk.user.sync.model.ResponseConsents

/**
 * The result is null when the group or its list is null, which differs from an empty set.
 */
internal fun ResponseConsents.disabledPurposes(): Set<String>? = consentPurposes?.disabled?.toSet()

internal fun ResponseConsents.disabledVendors(): Set<String>? = consentVendors?.disabled?.toSet()

internal fun ResponseConsents.disabledLiPurposes(): Set<String>? = liPurposes?.disabled?.toSet()

internal fun ResponseConsents.disabledLiVendors(): Set<String>? = liVendors?.disabled?.toSet()

internal fun ResponseConsents.enabledPurposes(): Set<String>? = consentPurposes?.enabled?.toSet()

internal fun ResponseConsents.enabledVendors(): Set<String>? = consentVendors?.enabled?.toSet()

internal fun ResponseConsents.enabledLiPurposes(): Set<String>? = liPurposes?.enabled?.toSet()

internal fun ResponseConsents.enabledLiVendors(): Set<String>? = liVendors?.enabled?.toSet()

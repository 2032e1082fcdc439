/*
 * Boolean consent variant carrying the opt-in flag and its origin.
 */
package com.ogury.cm.external.data

class ExternalConsentDataBoolean(
    var isOptInUser: Boolean,
    var userConsentOrigin: String
) : ExternalConsentData()

/*
 * Turns SyncParams into a SyncRequest for one regulation. The private builders read only
 * SyncParams: one builds the request source, one builds the consent token, and one builds the
 * user, which adds the device id, the organization user auth fields, the synchronized users, the
 * TCF values and the last sync date. Safe casts on the auth object decide which optional auth
 * fields are filled.
 */
package io.didomi.sdk

import io.didomi.sdk.user.model.UserAuthParams
import io.didomi.sdk.user.model.UserAuthWithEncryptionParams
import io.didomi.sdk.user.model.UserAuthWithHashParams
import io.didomi.sdk.user.sync.model.RequestSource
import io.didomi.sdk.user.sync.model.RequestSynchronizedUser
import io.didomi.sdk.user.sync.model.RequestToken
import io.didomi.sdk.user.sync.model.RequestUser
import io.didomi.sdk.user.sync.model.SyncRequest

private fun SyncParams.buildRequestSource()
    = RequestSource(domain, apiKey, sdkVersion, sourceType, billable.takeIf { it != false })

private fun SyncParams.buildRequestToken(): RequestToken =
    RequestToken(
        createdAt = DateUtils.formatUtc(created) ?: "",
        updatedAt = DateUtils.formatUtc(updated) ?: "",
        consentPurposes = consentPurposes,
        liPurposes = liPurposes,
        consentVendors = consentVendors,
        liVendors = liVendors
    )

/**
 * Returns null when there are no synchronized auths. Salt and digest are set only for hash auths,
 * and the initialization vector only for encryption auths.
 */
private fun SyncParams.buildSynchronizedUsers() = synchronizedUserAuths
    ?.map {
        RequestSynchronizedUser(
            id = it.id,
            algorithm = it.algorithm,
            secretId = it.secretId,
            expiration = it.expiration,
            salt = (it as? UserAuthWithHashParams)?.salt,
            digest = (it as? UserAuthWithHashParams)?.digest,
            initializationVector = (it as? UserAuthWithEncryptionParams)?.initializationVector
        )
    }

private fun SyncParams.buildRequestUser(regulation: String) =
    RequestUser(
        id = deviceId,
        organizationUserId = userAuth?.id ?: "",
        organizationUserIdAlgorithm = (userAuth as? UserAuthParams)?.algorithm,
        organizationUserIdSid = (userAuth as? UserAuthParams)?.secretId,
        organizationUserIdSalt = (userAuth as? UserAuthWithHashParams)?.salt,
        organizationUserIdDigest = (userAuth as? UserAuthWithHashParams)?.digest,
        organizationUserIdExp = (userAuth as? UserAuthParams)?.expiration,
        organizationUserIdIv = (userAuth as? UserAuthWithEncryptionParams)?.initializationVector,
        synchronizedUsers = buildSynchronizedUsers(),
        agent = agent,
        token = this.buildRequestToken(),
        tcfcs = tcfcs,
        tcfv = tcfv,
        lastSync = DateUtils.formatUtc(lastSyncDate),
        regs = setOf(regulation)
    )

internal fun SyncParams.toSyncRequest(regulation: String) = SyncRequest(
    source = this.buildRequestSource(),
    user = this.buildRequestUser(regulation)
)

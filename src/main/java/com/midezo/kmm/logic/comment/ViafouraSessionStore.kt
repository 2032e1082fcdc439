/*
 * Saves and reads the Viafoura session through the ArticleSettings settings provider, stored as a
 * JSON string under a fixed key; the open id is read from its own key.
 */
package com.midezo.kmm.logic.comment

import config.ArticleSettings
import storage.getSerializable

private const val KEY_VIAFOURA_USER_SESSION = "LPK_SESSION_ViafouraSession.KEY_VIAFOURA_USER_SESSION"
private const val KEY_VIAFOURA_USER_OPENID = "LPK_SESSION_ViafouraSession.KEY_VIAFOURA_USER_OPENID"
internal fun saveViafouraSession(session: ViafouraSession) {
    ArticleSettings.settingsProvider
        .putString(KEY_VIAFOURA_USER_SESSION, ArticleSettings.json.encodeToString(ViafouraSession.serializer(), session))
}

/**
 * Decodes with the same serializer that saveViafouraSession encodes with, so both must change
 * together.
 */
internal fun getViafouraSession(): ViafouraSession? {
    return ArticleSettings.settingsProvider
        .getSerializable(KEY_VIAFOURA_USER_SESSION, ViafouraSession.serializer())
}

internal fun getUserOpenId():String?{
    return ArticleSettings.settingsProvider.getStringOrNull(KEY_VIAFOURA_USER_OPENID)
}

package com.midezo.kmm.logic.comment

import app.di.ServiceLocator
import storage.readBlockingWithKey
import storage.writeBlockingWithKey

/**
 * The session and the open id are stored under separate keys.
 */
private const val KEY_VIAFOURA_USER_SESSION = "LPK_SESSION_ViafouraSession.KEY_VIAFOURA_USER_SESSION"
private const val KEY_VIAFOURA_USER_OPENID = "LPK_SESSION_ViafouraSession.KEY_VIAFOURA_USER_OPENID"
internal fun saveViafouraSession(session: ViafouraSession) {
    ServiceLocator.getStorage()
        .writeBlockingWithKey(KEY_VIAFOURA_USER_SESSION, session, ViafouraSession.serializer())
}

internal fun getViafouraSession(): ViafouraSession? {
    return ServiceLocator.getStorage()
        .readBlockingWithKey(KEY_VIAFOURA_USER_SESSION, ViafouraSession.serializer())
}

/**
 * Read as a plain string preference, not through a serializer; null when the key is absent.
 */
internal fun getUserOpenId():String?{
    return ServiceLocator.getStorage()
        .preferences.getString(KEY_VIAFOURA_USER_OPENID, null)
}

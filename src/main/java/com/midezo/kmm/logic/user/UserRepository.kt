package com.midezo.kmm.logic.user

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.profile.ProfileDTO
import com.midezo.kmm.data.profile.SessionDTO
import fr.priralin.kmm.core.cache.CacheResult
import io.ktor.http.HttpMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import rest.RestClient
import settings.SettingsProvider

/**
 * The logged-in user's account on the user service.
 */
class UserRepository(
    private val userClient: RestClient,
    private val settings: SettingsProvider,
    private val json: Json,
) {
    val isLoggedIn: Boolean get() = settings.userToken != null

    /** The user service's client, for the requests that open a session (login, sign-up). */
    val api: RestClient get() = userClient
    val dataSource: RestClient get() = userClient

    /**
     * Keeps the [session] that a login or sign-up answered, then fetches the user's profile with it.
     *
     * @throws api.ApiException when the profile cannot be fetched.
     */
    suspend fun openSession(session: SessionDTO): ProfileEntity {
        settings.saveSession(session.userId, session.accessToken)
        return getProfile() ?: throw IllegalStateException("No profile for user ${session.userId}")
    }

    /**
     * Fetches the user's profile (GET v1/me, with the user's token) and keeps it as the last
     * known profile. With no logged-in user, there is no profile and nothing is sent.
     *
     * @throws api.ApiException when the service fails; SESSION_EXPIRED has logged the user out.
     */
    suspend fun getProfile(): ProfileEntity? {
        if (!isLoggedIn) {
            settings.remove(KEY_PROFILE)
            return null
        }
        val result = userClient.get(PATH_PROFILE, ResultDTO.DataResultDTO.serializer(ProfileDTO.serializer()))
        val profile = ProfileConverter(result.data)
        settings.putString(SettingsProvider.KEY_USER_ID, profile.id)
        settings.putString(KEY_PROFILE, json.encodeToString(ProfileEntity.serializer(), profile))
        return profile
    }

    /** The profile last fetched, while the user stays logged in. */
    fun cachedProfile(): ProfileEntity? {
        if (!isLoggedIn) return null
        val text = settings.getStringOrNull(KEY_PROFILE) ?: return null
        return runCatching { json.decodeFromString(ProfileEntity.serializer(), text) }.getOrNull()
    }

    /**
     * Deletes the user's account (DELETE v1/me), then ends the session here: the user is logged
     * out and the profile is gone.
     */
    fun deleteAccount(): Flow<CacheResult<Unit>> = flow {
        userClient.send(HttpMethod.Delete, PATH_PROFILE, JsonElement.serializer())
        settings.clearSession()
        settings.remove(KEY_PROFILE)
        emit(CacheResult.FreshSuccess(isTransient = false, isFromCache = false, value = Unit))
    }

    companion object {
        const val PATH_PROFILE = "v1/me"
        const val KEY_PROFILE = "LPK_SESSION_ProfileManager.KEY_PROFILE"
    }
}

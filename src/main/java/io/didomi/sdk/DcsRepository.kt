/*
 * Keeps the encoded consent string and its server signature in SharedPreferences, under one key
 * for the current user and under per-user keys for batch signing. save() encodes the consent token
 * and stores the unsigned value. requestSignature() and signBatch() post values to the sign
 * endpoints, and the apply…Response methods write the combined signed value only after the
 * returned string matches what is stored. Config-derived values are read lazily, so they reflect
 * the configuration at first access and never change afterward.
 */
package io.didomi.sdk

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import io.didomi.sdk.consent.model.DcsBatchSignatureRequest
import io.didomi.sdk.consent.model.DcsBatchSignatureResponse
import io.didomi.sdk.consent.model.DcsSignatureRequest
import io.didomi.sdk.consent.model.DcsSignatureResponse
import io.didomi.sdk.consent.model.DcsUser
import io.didomi.sdk.events.DcsSignatureErrorEvent
import io.didomi.sdk.events.DcsSignatureReadyEvent
import io.didomi.sdk.user.model.UserAuth
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class DcsRepository(
    private val configurationRepository: ConfigurationRepository,
    private val eventsRepository: EventsRepository,
    private val organizationUserRepository: OrganizationUserRepository,
    private val tokenRepository: TokenRepository,
    private val userRepository: UserRepository,
    private val dcsEncoder: DcsEncoder,
    private val sharedPreferences: SharedPreferences,
    private val contextHelper: ContextHelper,
    private val httpRequestHelper: HttpRequestHelper
) {

    /**
     * Every stored value, single-user or per-user, starts with this key.
     */
    private val dcsKeyLazy = lazy { configurationRepository.regulation.dcsKey }
    private val dcsKey: String by dcsKeyLazy
    /**
     * Zero when consent settings are absent, which makes save() a no-op.
     */
    private val dcsVersionLazy = lazy { configurationRepository.appConfig.configSettings.consentSettings?.dcsVersion ?: 0 }
    private val dcsVersion by dcsVersionLazy
    /**
     * False when consent settings are absent or signing is off; this alone backs isDcsEnabled.
     */
    private val signatureRequiredLazy = lazy { configurationRepository.appConfig.configSettings.consentSettings?.isSignatureEnabled == true }
    private val signatureRequired by signatureRequiredLazy
    private val gson = Gson()

    fun getSignature(): String? {
        return sharedPreferences.getString(dcsKey, null)?.trim()
    }

    /**
     * Reverts the stored value to its unsigned form before listeners receive the error event.
     */
    fun reportSignatureError() {
        cleanStoredSignature()
        eventsRepository.sendEvent(DcsSignatureErrorEvent())
    }

    val isDcsEnabled get() = signatureRequired

    val isSignatureRequired: Boolean
        get() {
            // True only when signing is enabled and the stored value is missing or rejected by the
            // validator; with signing disabled this is always false.
            if (isDcsEnabled) {
                val storedSignature = getSignature()
                if (storedSignature == null || !DcsSignatureValidator.getInstance().isSignatureValid(storedSignature)) {
                    return true
                }
            }
            return false
        }

    fun cleanStoredSignature() {
        tokenRepository.clearSignedDcsUser()

        // Only a value the validator accepts is trimmed; for example an accepted "abc.u1~sig" is
        // rewritten as "abc". Missing or rejected values are left untouched.
        getSignature()?.let { storedSignature ->
            if (DcsSignatureValidator.getInstance().isSignatureValid(storedSignature)) {
                try {
                    sharedPreferences.edit {
                        // Drops the ".user~signature" part and writes back the trimmed value. If
                        // the write throws, the key is removed instead.
                        this.putString(dcsKey, this@DcsRepository.getSignature()?.substringBeforeLast("."))
                    }
                } catch (exception: Exception) {
                    Log.e(exception.message ?: "Unknown error while removing DCS signature", exception)
                    clearStoredSignature()
                }
            }
        }
    }

    /**
     * Removes the single-user key entirely; it is the fallback whenever a write fails, and it logs
     * its own failure instead of throwing.
     */
    private fun clearStoredSignature() {
        try {
            sharedPreferences.edit {
                remove(dcsKey)
            }
        } catch (exception: Exception) {
            Log.e(exception.message ?: "Unknown error while clearing DCS", exception)
        }
    }

    suspend fun save() {
        if (dcsVersion == 0) {
            return
        }

        // The token is tied to the current user id and serialized to JSON. It is then encoded with
        // the configured version, and the result is what applySignatureResponse later compares
        // with a response's dcs field.
        val token = tokenRepository.consentToken.toDidomiConsentToken(userRepository.getUserId())
        val json = Gson().toJson(token)
        val result = dcsEncoder.encodeDcs(json, dcsVersion)
        if (result.isFailure) {
            Log.e(result.getError().message ?: "Unknown error from DCS encoder", result.getError())
            return
        }
        try {
            sharedPreferences.edit {
                putString(dcsKey, result.getResult())
            }
        } catch (exception: Exception) {
            Log.e(exception.message ?: "Unknown error while saving DCS", exception)
            clearStoredSignature()
        }
    }

    fun applySignatureResponse(vararg jsonObjects: JSONObject): Boolean {
        // If no object's dcs field equals the stored value, json is null and json.toString()
        // yields "null". Gson then returns null, so the invalid-response branch runs.
        val json = jsonObjects.firstOrNull { it.optString("dcs") == getSignature() }
        val result = try {
            Gson().fromJson(
                json.toString(),
                DcsSignatureResponse::class.java
            )
        } catch (exception: Exception) {
            Log.e("Error parsing DCS response from ${jsonObjects.joinToString(",")}", exception)
            null
        }
        if (result == null || !result.isValid()) {
            Log.e("Invalid DCS response from ${jsonObjects.joinToString(",")}")
            reportSignatureError()
            return false
        }

        try {
            sharedPreferences.edit {
                // Stored format is string.user~signature; for example "abc", "u1" and "sig" give
                // "abc.u1~sig". cleanStoredSignature strips it again at the last dot.
                putString(dcsKey, "${result.string}.${result.user}~${result.signature}")
            }
        } catch (exception: Exception) {
            Log.e(exception.message ?: "Unknown error while updating DCS with $result", exception)
            clearStoredSignature()
            reportSignatureError()
            return false
        }

        // A missing user only logs; the signed value is kept and the ready event still fires.
        val user = organizationUserRepository.getUserAuthParams()
        if (user != null) {
            tokenRepository.setLastSignedDcsUser(user)
        } else {
            Log.e("No DCS user found while updating DCS with $result")
        }

        eventsRepository.sendEvent(DcsSignatureReadyEvent())
        return true
    }

    /**
     * Status starts as NotRequired and only DcsSignatureCallback replaces it. The method returns
     * whatever the callback has written when doPostCall returns.
     */
    internal fun requestSignature(dcsValue: String, user: DcsUser): SyncStatus.SignatureStatus {
        val status = Ref.ObjectRef<SyncStatus.SignatureStatus>().apply {
            element = SyncStatus.SignatureStatus.NotRequired
        }
        val request = DcsSignatureRequest(
            dcsValue,
            user,
            DcsSignatureRequest.Source(
                contextHelper.packageName,
                configurationRepository.getApiKey(),
                contextHelper.deviceType
            )
        )
        val callback = DcsSignatureCallback(status, this)
        val url = "${contextHelper.apiUrl}sign"
        val json = gson.toJson(request)
        httpRequestHelper.doPostCall(url, json, callback)
        return status.element
    }

    /**
     * Per-user key: the regulation key followed by the user's hash key, the same key
     * applyBatchResponse writes.
     */
    fun getStoredSignature(user: UserAuth): String? {
        val userHash = user.hashKey
        return sharedPreferences.getString("$dcsKey$userHash", null)
    }

    /**
     * Status is pre-filled for every user and only pending items are posted. Both sink methods
     * resume with success, so failures show only in the per-user statuses.
     */
    suspend fun signBatch(users: Array<DidomiUserParameters>): OperationResult<Map<String, SyncStatus.SignatureStatus>> = suspendCoroutine { continuation ->
        val status = mutableMapOf<String, SyncStatus.SignatureStatus>()
        val request = DcsBatchSignatureRequest(
            DcsSignatureRequest.Source(
                contextHelper.packageName,
                configurationRepository.getApiKey(),
                contextHelper.deviceType
            ),
            collectPendingSignatures(users, status)
        )
        val callback = object : JsonObjectSink {
            override fun addJsonObjects(vararg jsonObjects: JSONObject) {
                applyBatchResponse(users, status, jsonObjects)
                continuation.resume(OperationResult.success(status))
            }

            override fun addJsonObject(jsonObject: JSONObject?) {
                Log.e("DCS signature error: $jsonObject")
                continuation.resume(OperationResult.success(status))
            }
        }
        val url = "${contextHelper.apiUrl}batch-sign"
        val json = gson.toJson(request)
        httpRequestHelper.doPostCall(url, json, callback)
    }

    fun applyBatchResponse(
        users: Array<DidomiUserParameters>,
        status: MutableMap<String, SyncStatus.SignatureStatus>,
        jsonObjects: Array<out JSONObject>
    ) {
        // On a parse error or an invalid response, every user already in status is marked Failed,
        // including NotRequested and NotRequired ones.
        val json = jsonObjects.firstOrNull { it.has("data") }
        val result = try {
            Gson().fromJson(
                json.toString(),
                DcsBatchSignatureResponse::class.java
            )
        } catch (exception: Exception) {
            Log.e("Error parsing DCS response from $json", exception)
            status.keys.forEach { userId ->
                status[userId] = SyncStatus.SignatureStatus.Failed
            }
            null
        }

        if (result == null || !result.isValid()) {
            Log.e("Invalid DCS response from $json")
            status.keys.forEach { userId ->
                status[userId] = SyncStatus.SignatureStatus.Failed
            }
            return
        }

        for (response in result.data.orEmpty()) {
            // Items are matched by DCS auth id; unmatched items are skipped and those users keep
            // their pre-filled status.
            val user = users.firstOrNull { it.dcsUserAuth?.id == response.requestUserId }
            val userAuth = user?.userAuth
            if (userAuth == null) {
                continue
            }
            val key = "$dcsKey${userAuth.hashKey}"
            // The signature is accepted only if the per-user stored value still equals the signed
            // string; otherwise nothing is written.
            val statusValue = if (sharedPreferences.getString(key, null) != response.string) {
                Log.e("Invalid DCS value for user ${userAuth.id}")
                SyncStatus.SignatureStatus.InvalidResult
            } else {
                sharedPreferences.edit {
                    putString(key, "${response.string}.${response.user}~${response.signature}")
                }
                SyncStatus.SignatureStatus.Success
            }
            status[userAuth.id] = statusValue
        }
    }

    /**
     * A user without DCS auth is NotRequested. A stored value the validator rejects is sent and
     * pre-marked Failed until a matching response overwrites it. Anything else, including no
     * stored value, is NotRequired and not sent.
     */
    private fun collectPendingSignatures(
        users: Array<DidomiUserParameters>,
        status: MutableMap<String, SyncStatus.SignatureStatus>
    ) = users.mapNotNull { user ->
        val dcsUser = user.dcsUserAuth
        if (dcsUser == null) {
            status[user.userAuth.id] = SyncStatus.SignatureStatus.NotRequested
            return@mapNotNull null
        }
        val storedSignature = getStoredSignature(user.userAuth)
        if (storedSignature != null && !DcsSignatureValidator.getInstance().isSignatureValid(storedSignature)) {
            status[user.userAuth.id] = SyncStatus.SignatureStatus.Failed
            DcsBatchSignatureRequestItem(storedSignature, dcsUser.toDcsUser())
        } else {
            status[user.userAuth.id] = SyncStatus.SignatureStatus.NotRequired
            null
        }
    }
}

/*
 * Persists SDK state for an Android app in one private SharedPreferences file and mirrors part of
 * it in memory. The anonymous user id and device id are created once as random UUIDs, saved, then
 * cached per instance. Flags and strings with custom setters write through on every assignment.
 * Install date, version code, time drift and token sets are read from the file on each access
 * instead. The init block loads stored values through those setters, so each load also writes the
 * same value back; writes use the core-ktx edit helper, which applies asynchronously by default.
 */
package io.fenteno.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import io.fenteno.common.urlEncode
import io.fenteno.models.PLYConfiguration
import io.fenteno.models.PLYProduct
import java.util.UUID

class PLYStorage(private val context: Context) {
    companion object {
        /**
         * Every key below lives in this one file, so clear() removes all of them together.
         */
        private const val PREFERENCES_NAME = "io.fenteno.preferences"

        private const val KEY_VENDOR_USER_ID = "pref_vendor_user_id"
        private const val KEY_TRACKED_EVENTS = "pref_tracked_events"
        private const val KEY_PENDING_RECEIPTS = "pref_pending_receipts"
        private const val KEY_ACTIVE_TOKENS = "pref_active_tokens"
        private const val KEY_USER_PROPERTIES = "pref_user_properties"
        private const val KEY_HAS_PURCHASED = "pref_has_purchased"
        private const val KEY_APP_INSTALLED_AT = "pref_app_installed_at"
        private const val KEY_CLIENT_VERSION_CODE = "pref_client_version_code"
        private const val KEY_TIME_DRIFT = "pref_time_drift"
        private const val KEY_DEVICE_ID = "pref_device_id"
        private const val KEY_CONTENT_IDS = "pref_content_ids"
        private const val KEY_ANONYMOUS_USER_ID = "pref_anonymous_user_id"
        private const val KEY_LAST_CALL_SUBSCRIPTION = "pref_last_call_subscription"
        private const val KEY_AUTO_IMPORT_DONE = "pref_auto_import_done"
        private const val KEY_AUTO_IMPORT_RETRY_COUNT = "pref_auto_import_retry_count"
        private const val KEY_AUTO_IMPORT_RETRY_DATE = "pref_auto_import_retry_date"

        /** The preferences (the lazy's body). */
        @JvmStatic
        fun a(storage: PLYStorage): SharedPreferences =
            storage.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Opened on first use through the companion helper; the init block reads from it, so the file
     * is in practice opened while the object is constructed.
     */
    private val preferences: SharedPreferences by lazy { a(this) }

    /*
     * Anonymous user id
     */
    private var cachedAnonymousUserId: String? = null

    val anonymousUserId: String
        get() {
            // First access reads the stored id or, if there is none yet, creates and saves a
            // random UUID; later reads on this instance return the cached value without touching
            // preferences.
            if (cachedAnonymousUserId == null) {
                var anonymousId = preferences.getString(KEY_ANONYMOUS_USER_ID, null)
                if (anonymousId == null) {
                    anonymousId = UUID.randomUUID().toString()
                    preferences.edit {
                        putString(KEY_ANONYMOUS_USER_ID, anonymousId)
                    }
                }

                cachedAnonymousUserId = anonymousId
            }
            return cachedAnonymousUserId!!
        }

    /*
     * Device ID
     */
    private var cachedDeviceId: String? = null

    /**
     * Same read-or-create scheme as the anonymous id but under its own key, so the two UUIDs are
     * independent.
     */
    val deviceId: String
        get() {
            if (cachedDeviceId == null) {
                var id = preferences.getString(KEY_DEVICE_ID, null)
                if (id == null) {
                    id = UUID.randomUUID().toString()
                    preferences.edit {
                        putString(KEY_DEVICE_ID, id)
                    }
                }

                cachedDeviceId = id
            }
            return cachedDeviceId!!
        }

    var vendorUserId: String? = null
        set(value) {
            field = value
            saveVendorUserId()
        }

    var vendorUserIdEncoded: String? = null

    /**
     * Normalises an empty id to null, which re-enters the setter and this method once more; for ""
     * the nested call stores null, which removes the key, and the outer call then stores null
     * again and clears the encoded copy.
     */
    internal fun saveVendorUserId() {
        if (vendorUserId?.isEmpty() == true) {
            vendorUserId = null
        }
        // Kept in step with the raw id; null whenever the id is null.
        vendorUserIdEncoded = vendorUserId?.urlEncode()

        preferences.edit {
            putString(KEY_VENDOR_USER_ID, vendorUserId)
        }
    }

    /*
     * Tracked events
     */
    var trackedEvents: List<String>? = null

    /*
     *
     * True if user has purchased at least once
     */
    var hasPurchased: Boolean = false
        set(value) {
            // The field is updated first, then written through; the flag and string setters below
            // follow the same pattern.
            field = value
            preferences.edit {
                putBoolean(KEY_HAS_PURCHASED, value)
            }
        }

    /**
     * Flag to mark automatic import as completed.
     */
    var autoImportDone: Boolean = false
        set(value) {
            field = value
            preferences.edit {
                putBoolean(KEY_AUTO_IMPORT_DONE, value)
            }
        }

    /**
     * Number of automatic import retries.
     */
    var autoImportRetryCount: Int = 0
        set(value) {
            field = value
            preferences.edit {
                putInt(KEY_AUTO_IMPORT_RETRY_COUNT, value)
            }
        }

    /**
     * Date of the last automatic import retry.
     */
    var autoImportRetryDate: String? = null
        set(value) {
            field = value
            preferences.edit {
                putString(KEY_AUTO_IMPORT_RETRY_DATE, value)
            }
        }

    /**
     * Stored value of the last subscription call.
     */
    var lastCallSubscription: String? = null
        set(value) {
            field = value
            preferences.edit {
                putString(KEY_LAST_CALL_SUBSCRIPTION, value)
            }
        }

    /**
     * Configuration
     */
    internal var configuration: PLYConfiguration = PLYConfiguration()

    /**
     * Cache from Products
     */
    var products: List<PLYProduct> = listOf()

    /**
     * Android version
     */
    var deviceVersion: String = android.os.Build.VERSION.RELEASE.urlEncode()

    /**
     * Device model (Pixel, Galaxy, etc...)
     */
    var deviceModel: String = android.os.Build.MODEL.urlEncode()

    /**
     * Device Manufacturer (Google, Samsung, Motorola, etc...)
     */
    var deviceManufacturer: String = android.os.Build.MANUFACTURER.urlEncode()

    /**
     * Device operating name
     */
    var deviceOsName: String = "ANDROID".urlEncode()

    /**
     * Reset preferences
     */
    fun clear() {
        // Only the stored file is emptied; fields and cached ids already held by this instance
        // keep their values until reassigned.
        preferences.edit { clear() }
    }

    /**
     * Runs after the property initialisers above, so each assignment here goes through a
     * write-through setter and stores the loaded value back.
     */
    init {
        // Get vendor user id
        vendorUserId = preferences.getString(KEY_VENDOR_USER_ID, null)
        vendorUserIdEncoded = vendorUserId?.urlEncode()

        // Tracking
        val trackedEvents = preferences.getStringSet(KEY_TRACKED_EVENTS, null)
        // Stored as a set, so order and duplicates from the last saveTrackedEvents call are not
        // restored.
        this.trackedEvents = trackedEvents?.toMutableList()
        this.hasPurchased = preferences.getBoolean(KEY_HAS_PURCHASED, false)
        this.autoImportDone = preferences.getBoolean(KEY_AUTO_IMPORT_DONE, false)
        this.autoImportRetryCount = preferences.getInt(KEY_AUTO_IMPORT_RETRY_COUNT, 0)
        this.autoImportRetryDate = preferences.getString(KEY_AUTO_IMPORT_RETRY_DATE, null)

        this.lastCallSubscription = preferences.getString(KEY_LAST_CALL_SUBSCRIPTION, null)
    }

    /**
     * No in-memory copy: each get reads the file and each set writes it; null when never set.
     */
    var appInstalledAt: String?
        get() = preferences.getString(KEY_APP_INSTALLED_AT, null)
        set(value) = preferences.edit { putString(KEY_APP_INSTALLED_AT, value) }

    /**
     * Reads as 0 until a value has been saved; timeDrift below behaves the same way.
     */
    var clientVersionCode: Long
        get() = preferences.getLong(KEY_CLIENT_VERSION_CODE, 0)
        set(value) = preferences.edit { putLong(KEY_CLIENT_VERSION_CODE, value) }

    /**
     * Lists are built from stored sets, so their order is unspecified; an absent key yields an
     * empty list.
     */
    val pendingTokens: List<String>
        get() = preferences.getStringSet(KEY_PENDING_RECEIPTS, emptySet())?.toList() ?: emptyList()

    val activeTokens: List<String>
        get() = preferences.getStringSet(KEY_ACTIVE_TOKENS, emptySet())?.toList() ?: emptyList()

    fun removePendingToken(token: String) {
        val tokens = preferences.getStringSet(KEY_PENDING_RECEIPTS, emptySet()) ?: emptySet()
        // The set returned by getStringSet must not be modified, hence the copy; removing a token
        // that is absent still rewrites the same set.
        preferences.edit { putStringSet(KEY_PENDING_RECEIPTS, tokens.toMutableSet().apply { remove(token) }) }
    }

    fun savePendingToken(token: String) {
        val tokens = preferences.getStringSet(KEY_PENDING_RECEIPTS, emptySet())
        // A token that is already present causes no write, so repeated saves of the same receipt
        // are ignored.
        if (tokens != null && !tokens.contains(token)) {
            preferences.edit { putStringSet(KEY_PENDING_RECEIPTS, tokens.toMutableSet().apply { add(token) }) }
        }
    }

    fun saveActivePurchasesToken(tokens: List<String>) {
        // Replaces the whole stored set; duplicates collapse, so ["a","a","b"] is stored as
        // {"a","b"}.
        preferences.edit { putStringSet(KEY_ACTIVE_TOKENS, tokens.toSet()) }
    }

    fun saveTrackedEvents(value: List<String>?) {
        // Null leaves both the in-memory list and the stored set unchanged.
        value ?: return

        // The in-memory list keeps the caller's order and duplicates while the stored set does
        // not, so the two can differ until the next load.
        trackedEvents = value.toMutableList()
        preferences.edit {
            putStringSet(KEY_TRACKED_EVENTS, value.toSet())
        }
    }

    fun saveUserAttribute(key: String, value: Any) {
        preferences.getStringSet(KEY_USER_PROPERTIES, emptySet())
    }

    var timeDrift: Long
        get() = preferences.getLong(KEY_TIME_DRIFT, 0)
        set(value) = preferences.edit { putLong(KEY_TIME_DRIFT, value) }
}

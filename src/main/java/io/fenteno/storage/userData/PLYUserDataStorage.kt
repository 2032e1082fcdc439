/*
 * Keeps the user's data as one immutable PLYUserData snapshot. Each change goes through update,
 * which builds a new copy from the current one, swaps it in and saves the whole of it as JSON in
 * private preferences. Reads take the current snapshot without the lock. Attribute values come in
 * as typed values, are stored as JSON beside their type, and are turned back into plain Kotlin
 * values by decode. Without a context nothing is read or saved, and changes live only in memory.
 */
package io.fenteno.storage.userData

import android.content.Context
import io.fenteno.ext.Fenteno
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYSessionManager
import io.fenteno.network.PLYJsonProvider
import io.fenteno.views.toDate
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

/**
 * The user's data on this device (user attributes, paywalls and placements seen, campaigns shown,
 * dynamic offerings), kept in memory and saved as JSON in the SDK's preferences after each change.
 */
internal object PLYUserDataStorage {
    /**
     * All the data is saved as a single JSON string under this file and key, so renaming either
     * leaves the saved data behind.
     */
    private const val PREFERENCES = "fenteno_user_data"
    private const val KEY_USER_DATA = "user_data"

    /**
     * Volatile, so a snapshot swapped in by update on one thread is seen by readers on other
     * threads without taking the lock.
     */
    @Volatile
    var userData: PLYUserData = PLYUserData()
        private set

    /** The attributes with their plain values: String, Int, Float, Boolean, Date or a List. */
    val userAttributes: Map<String, Any>
        get() = userData.attributes.mapValues { decode(it.value) }

    /**
     * Null when the key is unset; otherwise decoded as in userAttributes, so a DATE comes back as
     * a Date when it parses.
     */
    fun getUserAttribute(key: String): Any? = userData.attributes[key]?.let { decode(it) }

    fun setUserAttribute(
        key: String,
        value: PLYUserAttributeValue,
        source: PLYUserAttributeSource = PLYUserAttributeSource.CLIENT
    ) {
        // The stored type comes from the value's class, so an InstantValue is stored as DATE and
        // reads back like a DateValue. The listener is called after the save.
        update { it.copy(attributes = it.attributes + (key to PLYStoredUserAttribute(value.type, source, encode(value)))) }
        Fenteno.userAttributeListener?.onUserAttributeSet(key, value.type, value.value, source)
    }

    /** Removes the attribute; the listener is told only when there was one. */
    fun removeUserAttribute(key: String, source: PLYUserAttributeSource) {
        // A key that is absent neither rewrites the preferences nor reaches the listener.
        if (!userData.attributes.containsKey(key)) return
        update { it.copy(attributes = it.attributes - key) }
        Fenteno.userAttributeListener?.onUserAttributeRemoved(key, source)
    }

    fun clearUserAttributes() {
        // The keys are taken before the snapshot is replaced, so each removed attribute is
        // reported after the save, always with source CLIENT.
        val keys = userData.attributes.keys
        update { it.copy(attributes = emptyMap()) }
        keys.forEach { Fenteno.userAttributeListener?.onUserAttributeRemoved(it, PLYUserAttributeSource.CLIENT) }
    }

    // region screens, placements and campaigns

    fun onPresentationDisplayed(event: PLYEvent, date: String) {
        val p = event.properties
        // Each id in the event is optional. A screen is counted only with an internal presentation
        // id and a placement only with an internal placement id; an entity not seen before starts
        // from zero counts.
        update { data ->
            val screens = p.internalPresentationId?.let { id ->
                val screen = data.screens[id] ?: PLYScreenEntity(id)
                data.screens + (id to screen.copy(displayCount = screen.displayCount + 1, lastDisplayDate = date))
            } ?: data.screens
            val placements = p.internalPlacementId?.let { id ->
                val placement = data.placements[id] ?: PLYPlacementEntity(id)
                // A placement keeps one entry per A/B test. Showing test T again drops T's earlier
                // entry and appends T with the new variant and date, so the newest entry is always
                // last.
                val abTests = p.internalAbTestId?.let { test ->
                    placement.abTests.filter { it.internalId != test } +
                        PLYABTestEntity(test, p.internalAbTestVariantId, date)
                } ?: placement.abTests
                data.placements + (id to placement.copy(
                    displayCount = placement.displayCount + 1,
                    lastDisplayDate = date,
                    abTests = abTests
                ))
            } ?: data.placements
            data.copy(screens = screens, placements = placements)
        }
    }

    fun onPresentationClosed(event: PLYEvent, date: String) {
        val p = event.properties
        update { data ->
            val screens = p.internalPresentationId?.let { id ->
                val screen = data.screens[id] ?: PLYScreenEntity(id)
                data.screens + (id to screen.copy(dismissCount = screen.dismissCount + 1, lastDismissDate = date))
            } ?: data.screens
            val placements = p.internalPlacementId?.let { id ->
                val placement = data.placements[id] ?: PLYPlacementEntity(id)
                // Only the count changes for the placement, since PLYPlacementEntity has no
                // dismiss date.
                data.placements + (id to placement.copy(dismissCount = placement.dismissCount + 1))
            } ?: data.placements
            data.copy(screens = screens, placements = placements)
        }
    }

    fun onCampaignDisplayed(event: PLYEvent, date: String) {
        // Without an internal campaign id nothing is recorded. The session number is read before
        // the update and stored as lastDisplayedSessionNumber.
        val id = event.properties.internalCampaignId ?: return
        val session = PLYSessionManager.numberOfAppSessions
        update { data ->
            val campaign = data.campaigns[id] ?: PLYCampaignEntity(id)
            // firstDisplayDate is set only once. Displays on date A and then date B leave the
            // first date A, the last date B and the count at 2.
            data.copy(campaigns = data.campaigns + (id to campaign.copy(
                displayCount = campaign.displayCount + 1,
                firstDisplayDate = campaign.firstDisplayDate ?: date,
                lastDisplayDate = date,
                lastDisplayedSessionNumber = session
            )))
        }
    }

    /** Records a purchase made from this paywall (and placement). */
    fun updateConvertedScreenEntity(presentationInternalId: String, placementInternalId: String?, date: String) {
        // A conversion only sets dates; display counts are left alone, and a screen or placement
        // not seen before gets an entity with zero counts.
        update { data ->
            val screen = data.screens[presentationInternalId] ?: PLYScreenEntity(presentationInternalId)
            val placements = placementInternalId?.let { id ->
                val placement = data.placements[id] ?: PLYPlacementEntity(id)
                data.placements + (id to placement.copy(lastConversionDate = date))
            } ?: data.placements
            data.copy(
                screens = data.screens + (presentationInternalId to screen.copy(lastConversionDate = date)),
                placements = placements
            )
        }
    }

    /**
     * Placements are cleared together with the screens, and their A/B test entries go with them.
     */
    fun clearScreens() = update { it.copy(screens = emptyMap(), placements = emptyMap()) }

    fun clearCampaigns() = update { it.copy(campaigns = emptyMap()) }

    // endregion

    // region dynamic offerings

    fun getInternalDynamicOfferings(): List<PLYDynamicOffering> = userData.dynamicOfferings

    suspend fun getDynamicOfferings(): List<PLYDynamicOffering> = userData.dynamicOfferings

    /**
     * Sets the plan (and offer) for a reference. Refused (false) when the plan, or the offer of
     * that plan, is not among the products.
     */
    suspend fun setDynamicOffering(reference: String, planVendorId: String, offerVendorId: String?): Boolean {
        // The plan must be among the known products before an offering is saved, and an offer id
        // must be one of that plan's promo offers.
        val plan = Fenteno.plan(planVendorId) ?: return false
        if (offerVendorId != null && plan.getPromoOffer(offerVendorId) == null) return false
        val offering = PLYDynamicOffering(reference, planVendorId, offerVendorId)
        // There is one offering per reference: an earlier one with the same reference is removed,
        // and the new one goes last.
        update { data -> data.copy(dynamicOfferings = data.dynamicOfferings.filter { it.reference != reference } + offering) }
        return true
    }

    fun removeDynamicOffering(reference: String) =
        update { data -> data.copy(dynamicOfferings = data.dynamicOfferings.filter { it.reference != reference }) }

    fun clearDynamicOfferings() = update { it.copy(dynamicOfferings = emptyList()) }

    // endregion

    /** Reads the saved data; unreadable data is logged and left empty. */
    @Synchronized
    fun loadUserData() {
        // With no context or no saved JSON, the data in memory is left as it is.
        val json = preferences()?.getString(KEY_USER_DATA, null) ?: return
        // A failed decode falls back to empty data, and the next update then saves that over the
        // unreadable JSON.
        userData = try {
            PLYJsonProvider.json.decodeFromString(PLYUserData.serializer(), json)
        } catch (e: Exception) {
            PLYLogger.e("Unable to read the user data", e)
            PLYUserData()
        }
    }

    /** Forgets the data in memory; what is saved stays for the next start. */
    @Synchronized
    fun close() {
        // The saved JSON is untouched, so a later loadUserData brings the data back.
        userData = PLYUserData()
    }

    @Synchronized
    private fun update(change: (PLYUserData) -> PLYUserData) {
        // The change runs under the lock against the latest snapshot, so two concurrent changes
        // cannot drop each other. The whole data is encoded on every call, and apply finishes
        // writing in the background after memory already holds the new snapshot.
        userData = change(userData)
        preferences()?.edit()
            ?.putString(KEY_USER_DATA, PLYJsonProvider.json.encodeToString(PLYUserData.serializer(), userData))
            ?.apply()
    }

    /**
     * Null when the SDK holds no context; update then changes memory only.
     */
    private fun preferences() =
        PLYManager.safeContext?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /**
     * Dates and instants are kept as their ISO strings, and arrays become JSON arrays of
     * primitives.
     */
    private fun encode(value: PLYUserAttributeValue): JsonElement = when (value) {
        is PLYUserAttributeValue.StringValue -> JsonPrimitive(value.value)
        is PLYUserAttributeValue.IntValue -> JsonPrimitive(value.value)
        is PLYUserAttributeValue.FloatValue -> JsonPrimitive(value.value)
        is PLYUserAttributeValue.BooleanValue -> JsonPrimitive(value.value)
        is PLYUserAttributeValue.DateValue -> JsonPrimitive(value.value)
        is PLYUserAttributeValue.InstantValue -> JsonPrimitive(value.value)
        is PLYUserAttributeValue.StringArrayValue -> JsonArray(value.value.map { JsonPrimitive(it) })
        is PLYUserAttributeValue.IntArrayValue -> JsonArray(value.value.map { JsonPrimitive(it) })
        is PLYUserAttributeValue.FloatArrayValue -> JsonArray(value.value.map { JsonPrimitive(it) })
        is PLYUserAttributeValue.BooleanArrayValue -> JsonArray(value.value.map { JsonPrimitive(it) })
    }

    /**
     * The stored type decides how the JSON is read, not the JSON's shape. A STRING_ARRAY whose
     * value is a primitive fails the JsonArray cast, and a non-numeric INT fails when it is read.
     */
    private fun decode(stored: PLYStoredUserAttribute): Any {
        val v = stored.value
        return when (stored.type) {
            PLYUserAttributeType.STRING -> v.jsonPrimitive.content
            PLYUserAttributeType.INT -> v.jsonPrimitive.int
            PLYUserAttributeType.FLOAT -> v.jsonPrimitive.float
            PLYUserAttributeType.BOOLEAN -> v.jsonPrimitive.boolean
            // When toDate gives null, the raw string is returned instead of a Date.
            PLYUserAttributeType.DATE -> v.jsonPrimitive.content.let { it.toDate() ?: it }
            PLYUserAttributeType.STRING_ARRAY -> (v as JsonArray).map { it.jsonPrimitive.content }
            PLYUserAttributeType.INT_ARRAY -> (v as JsonArray).map { it.jsonPrimitive.int }
            PLYUserAttributeType.FLOAT_ARRAY -> (v as JsonArray).map { it.jsonPrimitive.float }
            PLYUserAttributeType.BOOLEAN_ARRAY -> (v as JsonArray).map { it.jsonPrimitive.boolean }
        }
    }
}

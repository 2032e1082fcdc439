/*
 * Persists user session, presentation, placement, campaign and subscription attributes in a
 * private SharedPreferences file, and builds them into one attribute map. On construction it
 * copies an older preference file into the current one a single time, guarded by a flag stored in
 * the current file. Most attributes are plain read/write properties on that file, but the
 * presentation, placement, A/B test and campaign values are recomputed on each read from
 * PLYUserDataStorage.userData. Several of those fall back to, or add, values still held under the
 * legacy keys. updateActiveSubscriptions and updateExpiredSubscriptions write subscription fields
 * and revenue totals, and toMap reads everything back as a single map.
 */
package io.fenteno.storage

import android.content.Context
import android.content.SharedPreferences
import io.fenteno.ext.DistributionType
import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYSubscriptionData
import io.fenteno.storage.userData.PLYUserDataStorage
import io.fenteno.storage.userData.getCampaignsDisplayCounts
import io.fenteno.storage.userData.getCampaignsFirstDisplayDates
import io.fenteno.storage.userData.getCampaignsLastDisplayDates
import io.fenteno.storage.userData.getCampaignsLastDisplayedSessionNumbers
import io.fenteno.storage.userData.getLastPlacementConverted
import io.fenteno.storage.userData.getLastPlacementDisplayed
import io.fenteno.storage.userData.getLastPresentationConverted
import io.fenteno.storage.userData.getLastPresentationDismissed
import io.fenteno.storage.userData.getLastPresentationDismissedAt
import io.fenteno.storage.userData.getLastPresentationDisplayed
import io.fenteno.storage.userData.getLastPresentationDisplayedAt
import io.fenteno.storage.userData.getNumberOfPresentationsDismissed
import io.fenteno.storage.userData.getNumberOfPresentationsDisplayed

/**
 * Each instance opens the same named files through its context. The migration check runs in init,
 * so it happens once per constructed instance.
 */
class PLYSessionStorage(private val context: Context) {

    companion object {
        /** The preference file (the lazy's body). */
        @JvmStatic
        fun a(storage: PLYSessionStorage): SharedPreferences =
            storage.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

        /** The old preference file, which the migration below copies from (the lazy's body). */
        @JvmStatic
        fun b(storage: PLYSessionStorage): SharedPreferences =
            storage.context.getSharedPreferences(OLD_PREFERENCES_NAME, Context.MODE_PRIVATE)

        /**
         * The stored key strings below are not reused by toMap, which writes its output keys as
         * literals. Changing a constant changes only where a value is stored, not the name it is
         * exported under.
         */
        private const val PREFERENCES_NAME = "io.fenteno.sessions.preferences"
        private const val OLD_PREFERENCES_NAME = "io.fenteno.preferences"
        /**
         * Kept in the new file together with the copied data, so clearing that file also clears
         * this flag.
         */
        private const val MIGRATION_COMPLETED_KEY = "migration_completed"

        // App Usage
        private const val KEY_APP_INSTALLED_AT = "ply_app_installed_at"
        private const val KEY_LAST_APP_SESSION_AT = "ply_last_app_session_at"
        private const val KEY_NUMBER_OF_APP_SESSIONS = "ply_number_of_app_sessions"
        private const val KEY_CURRENT_APP_SESSION_AT = "ply_current_app_session_at"
        private const val KEY_CONSECUTIVE_DAYS_OPENED = "ply_consecutive_days_opened"

        // Presentation Data
        private const val KEY_DISPLAY_COUNT_BY_SCREEN = "ply_display_count_by_screen"
        private const val KEY_DISMISS_COUNT_BY_SCREEN = "ply_dismiss_count_by_screen"
        private const val KEY_SCREENS_LAST_DISPLAYED_AT = "ply_screen_last_displayed_at"
        private const val KEY_NUMBER_OF_PRESENTATIONS_DISPLAYED = "ply_number_of_presentations_displayed"
        private const val KEY_LAST_PRESENTATION_DISPLAYED = "ply_last_presentation_displayed"
        private const val KEY_LAST_PRESENTATION_DISPLAYED_AT = "ply_last_presentation_displayed_at"
        private const val KEY_NUMBER_OF_PRESENTATIONS_DISMISSED = "ply_number_of_presentation_dismissed"
        private const val KEY_LAST_PRESENTATION_DISMISSED = "ply_last_presentation_dismissed"
        private const val KEY_LAST_PRESENTATION_DISMISSED_AT = "ply_last_presentation_dismissed_at"
        private const val KEY_LAST_PRESENTATION_CONVERTED = "ply_last_presentation_converted"

        // Placement Data
        private const val KEY_PLACEMENTS_LAST_DISPLAYED_AT = "ply_placement_last_displayed_at"
        private const val KEY_DISPLAY_COUNT_BY_PLACEMENT = "ply_display_count_by_placement"
        private const val KEY_DISMISS_COUNT_BY_PLACEMENT = "ply_dismiss_count_by_placement"
        private const val KEY_LAST_PLACEMENT_DISPLAYED = "ply_last_placement_displayed"
        private const val KEY_LAST_PLACEMENT_CONVERTED = "ply_last_placement_converted"

        // Campaign Data
        private const val KEY_CAMPAIGNS_FIRST_DISPLAYED_AT = "ply_campaigns_first_displayed_at"
        private const val KEY_CAMPAIGNS_LAST_DISPLAYED_AT = "ply_campaigns_last_displayed_at"
        private const val KEY_NUMBER_OF_CAMPAIGNS_DISPLAYED = "ply_number_of_campaigns_displayed"
        private const val KEY_CAMPAIGNS_LAST_DISPLAY_SESSION_NUMBER = "ply_campaigns_last_display_session_number"

        // Subscription Data
        private const val KEY_ACTIVE_SUBSCRIPTION_CUMULATED_REVENUES_IN_USD = "ply_active_subscription_cumulated_revenues_in_usd"
        private const val KEY_EXPIRED_SUBSCRIPTION_CUMULATED_REVENUES_IN_USD = "ply_expired_subscription_cumulated_revenues_in_usd"
        private const val KEY_USER_CUMULATED_REVENUES_IN_USD = "ply_user_cumulated_revenues_in_usd"
        private const val KEY_HAS_ACTIVE_SUBSCRIPTION = "ply_has_active_subscription"
        private const val KEY_ACTIVE_SUBSCRIPTION_PLAN = "ply_active_subscription_plan"
        private const val KEY_ACTIVE_SUBSCRIPTION_OFFER = "ply_active_subscription_promotional_offer"
        private const val KEY_ACTIVE_SUBSCRIPTION_OFFER_TYPE = "ply_active_subscription_offer_type"
        private const val KEY_ACTIVE_SUBSCRIPTION_STATUS = "ply_active_subscription_status"
        private const val KEY_ACTIVE_SUBSCRIPTION_STARTED_AT = "ply_active_subscription_started_at"
        private const val KEY_ACTIVE_SUBSCRIPTION_NEXT_RENEWAL_AT = "ply_active_subscription_next_renewal_at"
        private const val KEY_HAS_NON_CONSUMABLE = "ply_has_non_consumable"
        private const val KEY_HAS_EXPIRED_SUBSCRIPTION = "ply_has_expired_subscription"
        private const val KEY_EXPIRED_SUBSCRIPTION_PLAN = "ply_expired_subscription_plan"
        private const val KEY_EXPIRED_SUBSCRIPTION_PROMOTIONAL_OFFER = "ply_expired_subscription_promotional_offer"
        private const val KEY_EXPIRED_SUBSCRIPTION_OFFER_TYPE = "ply_expired_subscription_offer_type"
        private const val KEY_EXPIRED_SUBSCRIPTION_STATUS = "ply_expired_subscription_status"
        private const val KEY_EXPIRED_SUBSCRIPTION_STARTED_AT = "ply_expired_subscription_started_at"
        private const val KEY_EXPIRED_SUBSCRIPTION_EXPIRED_AT = "ply_expired_subscription_expired_at"
        private const val KEY_EXPIRED_SUBSCRIPTION_DURATION_IN_DAYS = "ply_expired_subscription_duration_in_days"
        private const val KEY_EXPIRED_SUBSCRIPTION_DURATION_IN_WEEKS = "ply_expired_subscription_duration_in_weeks"
        private const val KEY_EXPIRED_SUBSCRIPTION_DURATION_IN_MONTHS = "ply_expired_subscription_duration_in_months"
        private const val KEY_LATEST_AB_TEST = "ply_latest_abtest_id"
        private const val KEY_LATEST_AB_TEST_VARIANT = "ply_latest_abtest_variant_id"
        private const val KEY_AB_TESTS = "ply_abtests"

        // Introductory Offer Data
        private const val KEY_OFFER_ELIGIBLE_PLANS_IDS = "ply_intro_offer_eligible_plans_ids"
        private const val KEY_OFFER_ELIGIBLE_PRODUCTS_IDS = "ply_intro_offer_eligible_products_ids"
    }

    /**
     * Opened on first access. Since init reads the migration flag, that first access always
     * happens during construction.
     */
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Only migratePreferences reads this. When the migration flag is already set, the old file is
     * never opened.
     */
    private val oldPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(OLD_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    /**
     * A missing flag reads as false, so a fresh install or a cleared file triggers the copy.
     */
    init {
        if (!preferences.getBoolean(MIGRATION_COMPLETED_KEY, false)) {
            migratePreferences()
        }
    }

    /**
     * Copies every entry of the old file into the new one in a single edit. Keys that already
     * exist in the new file are overwritten by the old values, and the old file is left untouched.
     * Each value is routed by its runtime type to the matching put method. For example, an old
     * entry "ply_number_of_app_sessions" = 4 arrives as Int 4. Set values keep only their String
     * elements.
     */
    private fun migratePreferences() {
        val editor = preferences.edit()

        // Migrate each key/value pair from old to new preferences
        oldPreferences.all.forEach { (key, value) ->
            when (value) {
                is String -> editor.putString(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Float -> editor.putFloat(key, value)
                is Long -> editor.putLong(key, value)
                is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
            }
        }

        // The flag goes into the same edit as the copied entries, so they are applied together. A
        // later read never sees the flag without the copied values.
        editor.putBoolean(MIGRATION_COMPLETED_KEY, true)
        editor.apply()
    }

    /**
     * Uses contains rather than getBoolean, so a stored false counts as set while a missing key
     * does not. After clearEligibilityStorage or clearAll this returns false again.
     */
    fun hasExpiredSubscriptionsAlreadySet(): Boolean =
        preferences.contains(KEY_HAS_EXPIRED_SUBSCRIPTION)

    /**
     * Removes every key present at call time, including the migration flag. Because the old file
     * is never emptied, the next instance constructed will copy its entries in again.
     */
    fun clearAll() {
        val editor = preferences.edit()
        preferences.all.keys.forEach { key ->
            editor.remove(key)
        }
        editor.commit()
        editor.apply()
    }

    /**
     * Resets the expired and non-consumable flags along with both eligibility ID sets. Afterward
     * hasExpiredSubscription and hasNonConsumable read false, and both eligibility lists read
     * empty.
     */
    fun clearEligibilityStorage() {
        val editor = preferences.edit()

        // Clear introductory offer eligibility keys
        editor.remove(KEY_HAS_EXPIRED_SUBSCRIPTION)
        editor.remove(KEY_HAS_NON_CONSUMABLE)
        editor.remove(KEY_OFFER_ELIGIBLE_PLANS_IDS)
        editor.remove(KEY_OFFER_ELIGIBLE_PRODUCTS_IDS)

        editor.apply()
    }

    /**
     * Leaves KEY_HAS_EXPIRED_SUBSCRIPTION and KEY_HAS_NON_CONSUMABLE in place, since those are
     * cleared by clearEligibilityStorage. Once this runs, hasActiveSubscription reads false, the
     * revenues read 0.0 and the durations read 0.
     */
    fun clearSubscriptionsStorage() {
        val editor = preferences.edit()

        // Clear subscription and product-related keys
        editor.remove(KEY_HAS_ACTIVE_SUBSCRIPTION)
        editor.remove(KEY_ACTIVE_SUBSCRIPTION_PLAN)
        editor.remove(KEY_ACTIVE_SUBSCRIPTION_OFFER)
        editor.remove(KEY_ACTIVE_SUBSCRIPTION_OFFER_TYPE)
        editor.remove(KEY_ACTIVE_SUBSCRIPTION_STATUS)
        editor.remove(KEY_ACTIVE_SUBSCRIPTION_STARTED_AT)
        editor.remove(KEY_ACTIVE_SUBSCRIPTION_NEXT_RENEWAL_AT)

        // Clear expired subscription keys
        editor.remove(KEY_EXPIRED_SUBSCRIPTION_PLAN)
        editor.remove(KEY_EXPIRED_SUBSCRIPTION_PROMOTIONAL_OFFER)
        editor.remove(KEY_EXPIRED_SUBSCRIPTION_OFFER_TYPE)
        editor.remove(KEY_EXPIRED_SUBSCRIPTION_STATUS)
        editor.remove(KEY_EXPIRED_SUBSCRIPTION_STARTED_AT)
        editor.remove(KEY_EXPIRED_SUBSCRIPTION_EXPIRED_AT)
        editor.remove(KEY_EXPIRED_SUBSCRIPTION_DURATION_IN_DAYS)
        editor.remove(KEY_EXPIRED_SUBSCRIPTION_DURATION_IN_WEEKS)
        editor.remove(KEY_EXPIRED_SUBSCRIPTION_DURATION_IN_MONTHS)

        // Clear revenue-related keys
        editor.remove(KEY_ACTIVE_SUBSCRIPTION_CUMULATED_REVENUES_IN_USD)
        editor.remove(KEY_EXPIRED_SUBSCRIPTION_CUMULATED_REVENUES_IN_USD)
        editor.remove(KEY_USER_CUMULATED_REVENUES_IN_USD)

        editor.apply()
    }

    // App Usage
    var lastAppSessionAt: String?
        get() = preferences.getString(KEY_LAST_APP_SESSION_AT, null)
        set(value) {
            // With SharedPreferences, putString with a null value removes the key, so assigning
            // null makes the getter return null again.
            preferences.edit().putString(KEY_LAST_APP_SESSION_AT, value).apply()
        }

    var currentSessionAt: String?
        get() = preferences.getString(KEY_CURRENT_APP_SESSION_AT, null)
        set(value) {
            preferences.edit().putString(KEY_CURRENT_APP_SESSION_AT, value).apply()
        }

    /**
     * Defaults to 0 when never written.
     */
    var numberOfAppSessions: Int
        get() = preferences.getInt(KEY_NUMBER_OF_APP_SESSIONS, 0)
        set(value) {
            preferences.edit().putInt(KEY_NUMBER_OF_APP_SESSIONS, value).apply()
        }

    /**
     * Unlike the session count, this defaults to 1, so a never-written value is reported as one
     * day.
     */
    var consecutiveDaysOpened: Int
        get() = preferences.getInt(KEY_CONSECUTIVE_DAYS_OPENED, 1)
        set(value) {
            preferences.edit().putInt(KEY_CONSECUTIVE_DAYS_OPENED, value).apply()
        }

    // Presentation Data
    private val screensDisplayNumber: Map<String,Int?>
        get() = PLYUserDataStorage.userData.screens.mapValues { screen ->
            screen.value.displayCount
        }

    /**
     * These screen maps, like the placement maps below, are rebuilt from userData on every read
     * and keyed the same way as userData's map. A screen with no count or date maps to null rather
     * than being dropped.
     */
    private val screensDismissedNumber: Map<String,Int?>
        get() = PLYUserDataStorage.userData.screens.mapValues { screen ->
            screen.value.dismissCount
        }

    private val screensLastDisplayedAt: Map<String,String?>
        get() = PLYUserDataStorage.userData.screens.mapValues { screen ->
            screen.value.lastDisplayDate
        }

    /**
     * Adds the count stored under the legacy key to the count derived from userData. For example,
     * a stored 3 plus 5 from userData gives 8. This class never writes the legacy key, so its
     * value comes only from earlier writes or the migration.
     */
    private val numberOfPresentationsDisplayed: Int
        get() {
            val legacy = preferences.getInt(KEY_NUMBER_OF_PRESENTATIONS_DISPLAYED, 0)
            val new = PLYUserDataStorage.userData.getNumberOfPresentationsDisplayed()
            return legacy + new
        }

    private val lastPresentationDisplayed: String?
        get() {
            // Prefers the internalId of userData's last displayed presentation. The legacy string
            // is used only when userData yields null.
            return PLYUserDataStorage.userData.getLastPresentationDisplayed()?.internalId ?:
                    preferences.getString(KEY_LAST_PRESENTATION_DISPLAYED, null)
        }

    private val lastPresentationDisplayedAt: String?
        get() {
            return PLYUserDataStorage.userData.getLastPresentationDisplayedAt() ?:
            preferences.getString(KEY_LAST_PRESENTATION_DISPLAYED_AT, null)
        }

    /**
     * Sums the legacy and userData counts in the same way as numberOfPresentationsDisplayed.
     */
    private val numberOfPresentationsDismissed: Int
        get() {
            val legacy = preferences.getInt(KEY_NUMBER_OF_PRESENTATIONS_DISMISSED, 0)
            val new = PLYUserDataStorage.userData.getNumberOfPresentationsDismissed()
            return legacy + new
        }

    /**
     * userData first, legacy key as fallback.
     */
    private val lastPresentationDismissed: String?
        get() {
            return PLYUserDataStorage.userData.getLastPresentationDismissed()?.internalId ?:
            preferences.getString(KEY_LAST_PRESENTATION_DISMISSED, null)
        }

    /**
     * userData first, legacy key as fallback.
     */
    private val lastPresentationDismissedAt: String?
        get() {
            return PLYUserDataStorage.userData.getLastPresentationDismissedAt() ?:
            preferences.getString(KEY_LAST_PRESENTATION_DISMISSED_AT, null)
        }

    /**
     * userData first, legacy key as fallback.
     */
    private val lastPresentationConverted: String?
        get() {
            return PLYUserDataStorage.userData.getLastPresentationConverted()?.internalId ?:
            preferences.getString(KEY_LAST_PRESENTATION_CONVERTED, null)
        }

    // Placement Data
    private val placementsLastDisplayedAt: Map<String,String?>
        get() = PLYUserDataStorage.userData.placements.mapValues { placement ->
            placement.value.lastDisplayDate
        }

    /**
     * Per-placement display counts taken from userData.
     */
    private val placementsDisplayNumber: Map<String,Int?>
        get() = PLYUserDataStorage.userData.placements.mapValues { placement ->
            placement.value.displayCount
        }

    /**
     * Per-placement dismiss counts taken from userData.
     */
    private val placementsDismissedNumber: Map<String,Int?>
        get() = PLYUserDataStorage.userData.placements.mapValues { placement ->
            placement.value.dismissCount
        }

    /**
     * Here userData's result is used as the string directly, not through an internalId. The legacy
     * key is used when it is null.
     */
    private val lastPlacementDisplayed: String?
        get() {
            return PLYUserDataStorage.userData.getLastPlacementDisplayed() ?:
            preferences.getString(KEY_LAST_PLACEMENT_DISPLAYED, null)
        }

    /**
     * userData first, legacy key as fallback.
     */
    private val lastPlacementConverted: String?
        get() {
            return PLYUserDataStorage.userData.getLastPlacementConverted() ?:
            preferences.getString(KEY_LAST_PLACEMENT_CONVERTED, null)
        }

    /**
     * Gathers the A/B tests of all placements into one list and maps each test id to its variant
     * id. When the same id appears more than once, associate keeps the entry that comes last in
     * iteration order.
     */
    private val abTests: Map<String,String?>
        get() {
            val allABTests = PLYUserDataStorage.userData.placements.flatMap { placement ->
                placement.value.abTests
            }
            return allABTests.associate { it.internalId to it.internalVariantId }
        }

    /**
     * Picks the test with the greatest date across all placements, or null when there are none. On
     * a tie, maxByOrNull keeps the first one found.
     */
    val latestABTest: String?
        get() {
            val allABTests = PLYUserDataStorage.userData.placements.flatMap { placement ->
                placement.value.abTests
            }
            return allABTests.maxByOrNull { it.date }?.internalId
        }

    /**
     * Repeats the same search as latestABTest. When userData is unchanged between the two reads,
     * both select the same test, so the id and variant match.
     */
    val latestABTestVariant: String?
        get() {
            val allABTests = PLYUserDataStorage.userData.placements.flatMap { placement ->
                placement.value.abTests
            }
            return allABTests.maxByOrNull { it.date }?.internalVariantId
        }

    // Campaign Data
    private val campaignsFirstDisplayedAt: Map<String,String?>
        get() = PLYUserDataStorage.userData.getCampaignsFirstDisplayDates()

    /**
     * Delegated to a userData extension, and recomputed on each read.
     */
    private val campaignsLastDisplayedAt: Map<String,String?>
        get() = PLYUserDataStorage.userData.getCampaignsLastDisplayDates()

    /**
     * Delegated to a userData extension.
     */
    private val campaignsLastDisplayedSessionNumber: Map<String,Int?>
        get() = PLYUserDataStorage.userData.getCampaignsLastDisplayedSessionNumbers()

    /**
     * Delegated to a userData extension; toMap exports it as the campaign display count.
     */
    private val campaignsDisplayCounts: Map<String,Int?>
        get() = PLYUserDataStorage.userData.getCampaignsDisplayCounts()

    // Subscription Data and Product Data
    var activeSubscriptionCumulatedRevenuesInUSD: Float
        get() = preferences.getFloat(KEY_ACTIVE_SUBSCRIPTION_CUMULATED_REVENUES_IN_USD, 0.0f)
        set(value) = preferences.edit().putFloat(KEY_ACTIVE_SUBSCRIPTION_CUMULATED_REVENUES_IN_USD, value).apply()

    /**
     * Written by updateExpiredSubscriptions and read back by both update methods to recompute the
     * user total.
     */
    var expiredSubscriptionCumulatedRevenuesInUSD: Float
        get() = preferences.getFloat(KEY_EXPIRED_SUBSCRIPTION_CUMULATED_REVENUES_IN_USD, 0.0f)
        set(value) = preferences.edit().putFloat(KEY_EXPIRED_SUBSCRIPTION_CUMULATED_REVENUES_IN_USD, value).apply()

    /**
     * Holds expired plus active revenue, recomputed at the end of each update method from the two
     * stored values.
     */
    var userCumulatedRevenuesInUSD: Float
        get() = preferences.getFloat(KEY_USER_CUMULATED_REVENUES_IN_USD, 0.0f)
        set(value) = preferences.edit().putFloat(KEY_USER_CUMULATED_REVENUES_IN_USD, value).apply()

    /**
     * updateActiveSubscriptions only ever assigns true. The value returns to false only when the
     * key is removed.
     */
    var hasActiveSubscription: Boolean
        get() = preferences.getBoolean(KEY_HAS_ACTIVE_SUBSCRIPTION, false)
        set(value) = preferences.edit().putBoolean(KEY_HAS_ACTIVE_SUBSCRIPTION, value).apply()

    var activeSubscriptionPlan: String?
        get() = preferences.getString(KEY_ACTIVE_SUBSCRIPTION_PLAN, null)
        set(value) = preferences.edit().putString(KEY_ACTIVE_SUBSCRIPTION_PLAN, value).apply()

    var activeSubscriptionOffer: String?
        get() = preferences.getString(KEY_ACTIVE_SUBSCRIPTION_OFFER, null)
        set(value) = preferences.edit().putString(KEY_ACTIVE_SUBSCRIPTION_OFFER, value).apply()

    var activeSubscriptionOfferType: String?
        get() = preferences.getString(KEY_ACTIVE_SUBSCRIPTION_OFFER_TYPE, null)
        set(value) = preferences.edit().putString(KEY_ACTIVE_SUBSCRIPTION_OFFER_TYPE, value).apply()

    var activeSubscriptionStatus: String?
        get() = preferences.getString(KEY_ACTIVE_SUBSCRIPTION_STATUS, null)
        set(value) = preferences.edit().putString(KEY_ACTIVE_SUBSCRIPTION_STATUS, value).apply()

    var activeSubscriptionStartedAt: String?
        get() = preferences.getString(KEY_ACTIVE_SUBSCRIPTION_STARTED_AT, null)
        set(value) = preferences.edit().putString(KEY_ACTIVE_SUBSCRIPTION_STARTED_AT, value).apply()

    var activeSubscriptionNextRenewalAt: String?
        get() = preferences.getString(KEY_ACTIVE_SUBSCRIPTION_NEXT_RENEWAL_AT, null)
        set(value) = preferences.edit().putString(KEY_ACTIVE_SUBSCRIPTION_NEXT_RENEWAL_AT, value).apply()

    var hasNonConsumable: Boolean
        get() = preferences.getBoolean(KEY_HAS_NON_CONSUMABLE, false)
        set(value) = preferences.edit().putBoolean(KEY_HAS_NON_CONSUMABLE, value).apply()

    /**
     * Not written by updateExpiredSubscriptions. Whether it is set here can be checked with
     * hasExpiredSubscriptionsAlreadySet.
     */
    var hasExpiredSubscription: Boolean
        get() = preferences.getBoolean(KEY_HAS_EXPIRED_SUBSCRIPTION, false)
        set(value) = preferences.edit().putBoolean(KEY_HAS_EXPIRED_SUBSCRIPTION, value).apply()

    var expiredSubscriptionPlan: String?
        get() = preferences.getString(KEY_EXPIRED_SUBSCRIPTION_PLAN, null)
        set(value) = preferences.edit().putString(KEY_EXPIRED_SUBSCRIPTION_PLAN, value).apply()

    var expiredSubscriptionOffer: String?
        get() = preferences.getString(KEY_EXPIRED_SUBSCRIPTION_PROMOTIONAL_OFFER, null)
        set(value) = preferences.edit().putString(KEY_EXPIRED_SUBSCRIPTION_PROMOTIONAL_OFFER, value).apply()

    var expiredSubscriptionOfferType: String?
        get() = preferences.getString(KEY_EXPIRED_SUBSCRIPTION_OFFER_TYPE, null)
        set(value) = preferences.edit().putString(KEY_EXPIRED_SUBSCRIPTION_OFFER_TYPE, value).apply()

    var expiredSubscriptionStatus: String?
        get() = preferences.getString(KEY_EXPIRED_SUBSCRIPTION_STATUS, null)
        set(value) = preferences.edit().putString(KEY_EXPIRED_SUBSCRIPTION_STATUS, value).apply()

    var expiredSubscriptionStartedAt: String?
        get() = preferences.getString(KEY_EXPIRED_SUBSCRIPTION_STARTED_AT, null)
        set(value) = preferences.edit().putString(KEY_EXPIRED_SUBSCRIPTION_STARTED_AT, value).apply()

    var expiredSubscriptionExpiredAt: String?
        get() = preferences.getString(KEY_EXPIRED_SUBSCRIPTION_EXPIRED_AT, null)
        set(value) = preferences.edit().putString(KEY_EXPIRED_SUBSCRIPTION_EXPIRED_AT, value).apply()

    /**
     * The three duration fields default to 0 when never written.
     */
    var expiredSubscriptionDurationInDays: Int
        get() = preferences.getInt(KEY_EXPIRED_SUBSCRIPTION_DURATION_IN_DAYS, 0)
        set(value) = preferences.edit().putInt(KEY_EXPIRED_SUBSCRIPTION_DURATION_IN_DAYS, value).apply()

    var expiredSubscriptionDurationInWeeks: Int
        get() = preferences.getInt(KEY_EXPIRED_SUBSCRIPTION_DURATION_IN_WEEKS, 0)
        set(value) = preferences.edit().putInt(KEY_EXPIRED_SUBSCRIPTION_DURATION_IN_WEEKS, value).apply()

    var expiredSubscriptionDurationInMonths: Int
        get() = preferences.getInt(KEY_EXPIRED_SUBSCRIPTION_DURATION_IN_MONTHS, 0)
        set(value) = preferences.edit().putInt(KEY_EXPIRED_SUBSCRIPTION_DURATION_IN_MONTHS, value).apply()

    /**
     * Stored as a string set, so duplicates collapse and order is not kept. For example,
     * ["a","b","a"] reads back as two entries in unspecified order. The elvis operator turns a
     * platform null into an empty list.
     */
    var offerEligiblePlans: List<String>
        get() = preferences.getStringSet(KEY_OFFER_ELIGIBLE_PLANS_IDS, setOf())?.toList() ?: listOf()
        set(value) = preferences.edit().putStringSet(KEY_OFFER_ELIGIBLE_PLANS_IDS, value.toSet()).apply()

    /**
     * Stored as a set in the same way as offerEligiblePlans.
     */
    var offerEligibleProducts: List<String>
        get() = preferences.getStringSet(KEY_OFFER_ELIGIBLE_PRODUCTS_IDS, setOf())?.toList() ?: listOf()
        set(value) = preferences.edit().putStringSet(KEY_OFFER_ELIGIBLE_PRODUCTS_IDS, value.toSet()).apply()

    /**
     * Keeps only renewing and non-renewing subscriptions, and records the details of the first one
     * in list order. When nothing passes the filter, the stored detail fields keep their previous
     * values, but the active revenue is still rewritten.
     */
    fun updateActiveSubscriptions(activeSubscriptions: List<PLYSubscriptionData>) {
        val filteredSubscriptions = activeSubscriptions.filter {
            it.plan.type == DistributionType.RENEWING_SUBSCRIPTION ||
            it.plan.type == DistributionType.NON_RENEWING_SUBSCRIPTION
        }
        filteredSubscriptions.firstOrNull()?.let {
            hasActiveSubscription = true
            activeSubscriptionPlan = it.plan.publicId
            // Finds the plan's promo offer whose store id matches the purchase's offer identifier.
            // When none matches, null is assigned, which removes the stored key.
            activeSubscriptionOffer = it.plan.promoOffers.find { offer -> offer.storeOfferId == it.data.offerIdentifier }?.publicId
            activeSubscriptionOfferType = it.data.offerType?.name
            activeSubscriptionStatus = it.data.subscriptionStatus?.name
            activeSubscriptionStartedAt = it.data.originalPurchasedAt
            activeSubscriptionNextRenewalAt = it.data.nextRenewalAt
        }
        // Sums revenue over every filtered subscription, not just the first, then converts it to
        // Float. For example, 9.99 plus 4.99 stores 14.98, and an empty list stores 0.0.
        activeSubscriptionCumulatedRevenuesInUSD = filteredSubscriptions.sumOf { it.data.cumulatedRevenuesInUSD }.toFloat()
        // Reads back the expired total stored by updateExpiredSubscriptions. For example, an
        // expired total of 20.0 plus an active total of 14.98 gives 34.98. Either update method
        // can run last and the total still reflects both stored values.
        userCumulatedRevenuesInUSD = expiredSubscriptionCumulatedRevenuesInUSD + activeSubscriptionCumulatedRevenuesInUSD
    }

    /**
     * Mirrors updateActiveSubscriptions with the same filter and first-element rule. Here the
     * expiry date is taken from the purchase's cancelledAt, and three duration fields are copied.
     */
    fun updateExpiredSubscriptions(expiredSubscriptions: List<PLYSubscriptionData>) {
        val filteredSubscriptions = expiredSubscriptions.filter {
            it.plan.type == DistributionType.RENEWING_SUBSCRIPTION ||
            it.plan.type == DistributionType.NON_RENEWING_SUBSCRIPTION
        }
        filteredSubscriptions.firstOrNull()?.let {
            expiredSubscriptionPlan = it.plan.publicId
            expiredSubscriptionOffer = it.plan.promoOffers.find { offer -> offer.storeOfferId == it.data.offerIdentifier }?.publicId
            expiredSubscriptionOfferType = it.data.offerType?.name
            expiredSubscriptionStatus = it.data.subscriptionStatus?.name
            expiredSubscriptionStartedAt = it.data.originalPurchasedAt
            expiredSubscriptionExpiredAt = it.data.cancelledAt
            expiredSubscriptionDurationInDays = it.data.subscriptionDurationInDays
            expiredSubscriptionDurationInWeeks = it.data.subscriptionDurationInWeeks
            expiredSubscriptionDurationInMonths = it.data.subscriptionDurationInMonths
        }
        // Sums over all filtered expired subscriptions, giving 0.0 for an empty list.
        expiredSubscriptionCumulatedRevenuesInUSD = filteredSubscriptions.sumOf { it.data.cumulatedRevenuesInUSD }.toFloat()
        // Same recomputation as in updateActiveSubscriptions, so the user total stays equal to
        // active plus expired.
        userCumulatedRevenuesInUSD = expiredSubscriptionCumulatedRevenuesInUSD + activeSubscriptionCumulatedRevenuesInUSD
    }

    // Consolidated Map Representation
    fun toMap(): Map<String, Any> {
        // The map's values are non-null Any, so each nullable attribute is added only when
        // present. Counts, flags, maps and lists are always added, using their defaults when never
        // stored.
        val attributes = mutableMapOf<String, Any>()

        // App Usage
        PLYManager.storage.appInstalledAt?.let { attributes["ply_app_installed_at"] = it }
        // The install date above is read from PLYManager.storage rather than from this class's own
        // key.
        lastAppSessionAt?.let { attributes["ply_last_app_session_at"] = it }
        attributes["ply_number_of_app_sessions"] = numberOfAppSessions
        attributes["ply_consecutive_days_opened"] = consecutiveDaysOpened

        // Presentation Data
        attributes["ply_display_count_by_screen"] = screensDisplayNumber
        // The map values themselves may contain nulls for screens that have no count or date.
        attributes["ply_dismiss_count_by_screen"] = screensDismissedNumber
        attributes["ply_screen_last_displayed_at"] = screensLastDisplayedAt
        // This value includes the legacy count, as does the dismissed count below.
        attributes["ply_number_of_presentations_displayed"] = numberOfPresentationsDisplayed
        lastPresentationDisplayed?.let { attributes["ply_last_presentation_displayed"] = it }
        lastPresentationDisplayedAt?.let { attributes["ply_last_presentation_displayed_at"] = it }
        attributes["ply_number_of_presentation_dismissed"] = numberOfPresentationsDismissed
        lastPresentationDismissed?.let { attributes["ply_last_presentation_dismissed"] = it }
        lastPresentationDismissedAt?.let { attributes["ply_last_presentation_dismissed_at"] = it }
        lastPresentationConverted?.let { attributes["ply_last_presentation_converted"] = it }

        // Placement Data
        attributes["ply_display_count_by_placement"] = placementsDisplayNumber
        attributes["ply_dismiss_count_by_placement"] = placementsDismissedNumber
        attributes["ply_placement_last_displayed_at"] = placementsLastDisplayedAt
        lastPlacementDisplayed?.let { attributes["ply_last_placement_displayed"] = it }
        lastPlacementConverted?.let { attributes["ply_last_placement_converted"] = it }
        // May be an empty map when no placement has A/B tests.
        attributes["ply_abtests"] = abTests
        latestABTest?.let { attributes["ply_latest_abtest_id"] = it }
        latestABTestVariant?.let { attributes["ply_latest_abtest_variant_id"] = it }

        // Campaign Data
        attributes["ply_number_of_campaigns_displayed"] = campaignsDisplayCounts
        attributes["ply_campaigns_first_displayed_at"] = campaignsFirstDisplayedAt
        attributes["ply_campaigns_last_displayed_at"] = campaignsLastDisplayedAt
        attributes["ply_campaigns_last_display_session_number"] = campaignsLastDisplayedSessionNumber

        // Subscription Data
        attributes["ply_has_active_subscription"] = hasActiveSubscription
        // Each active subscription detail is added only when it is non-null.
        activeSubscriptionPlan?.let { attributes["ply_active_subscription_plan"] =  it }
        activeSubscriptionOffer?.let { attributes["ply_active_subscription_promotional_offer"] =  it }
        activeSubscriptionOfferType?.let { attributes["ply_active_subscription_offer_type"] =  it }
        activeSubscriptionStatus?.let { attributes["ply_active_subscription_status"] =  it }
        activeSubscriptionStartedAt?.let { attributes["ply_active_subscription_started_at"] =  it }
        activeSubscriptionNextRenewalAt?.let { attributes["ply_active_subscription_next_renewal_at"] =  it }
        attributes["ply_has_non_consumable"] = hasNonConsumable

        // Reports false both when the key is unset and when false is stored.
        attributes["ply_has_expired_subscription"] = hasExpiredSubscription
        expiredSubscriptionPlan?.let { attributes["ply_expired_subscription_plan"] = it }
        expiredSubscriptionOffer?.let { attributes["ply_expired_subscription_promotional_offer"] = it }
        expiredSubscriptionOfferType?.let { attributes["ply_expired_subscription_offer_type"] = it }
        expiredSubscriptionStatus?.let { attributes["ply_expired_subscription_status"] = it }
        expiredSubscriptionStartedAt?.let { attributes["ply_expired_subscription_started_at"] = it }
        expiredSubscriptionExpiredAt?.let { attributes["ply_expired_subscription_expired_at"] = it }
        // Reported as 0 when updateExpiredSubscriptions never recorded a subscription.
        attributes["ply_expired_subscription_duration_in_days"] = expiredSubscriptionDurationInDays
        attributes["ply_expired_subscription_duration_in_weeks"] = expiredSubscriptionDurationInWeeks
        attributes["ply_expired_subscription_duration_in_months"] = expiredSubscriptionDurationInMonths

        // Revenue
        attributes["ply_active_subscription_cumulated_revenues_in_usd"] = activeSubscriptionCumulatedRevenuesInUSD
        // All three revenue values are Float, defaulting to 0.0.
        attributes["ply_expired_subscription_cumulated_revenues_in_usd"] = expiredSubscriptionCumulatedRevenuesInUSD
        attributes["ply_user_cumulated_revenues_in_usd"] = userCumulatedRevenuesInUSD

        // Introductory Offer Data
        attributes["ply_intro_offer_eligible_plans_ids"] = offerEligiblePlans
        // Both eligibility lists are always present, empty when never stored.
        attributes["ply_intro_offer_eligible_products_ids"] = offerEligibleProducts

        // Flag
        attributes["ply_identifiers_as_public_id"] = true

        // Besides the stored values, the map always carries "ply_identifiers_as_public_id" set to
        // true.
        return attributes
    }
}

/*
 * Keeps app-level session state for the SDK. It watches the process lifecycle and activity
 * callbacks so that the deferred SDK configuration starts once the app is visible. It starts a new
 * session after a background period of at least 1800 seconds. Session dates, counters and
 * subscription flags are read from and written straight to PLYSessionStorage, with dates stored as
 * ISO-8601 strings. It also works out which plans and products are eligible for an offer from the
 * products in PLYManager.storage.
 */
package io.fenteno.managers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import io.fenteno.common.fentenoScope
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYPresentation
import io.fenteno.models.PLYSubscriptionData
import io.fenteno.storage.PLYSessionStorage
import io.fenteno.views.intervalInSecondsSinceNow
import io.fenteno.views.isSameDay
import io.fenteno.views.isYesterday
import io.fenteno.views.toDate
import io.fenteno.views.toISO8601

import kotlinx.coroutines.launch

import java.util.Date
import java.util.UUID

object PLYSessionManager : DefaultLifecycleObserver {

    /**
     * This is lazy, so the storage is built on first use, and PLYManager.context must be set by
     * then.
     */
    private val sessionStorage: PLYSessionStorage by lazy { PLYSessionStorage(PLYManager.context) }

    /**
     * startSDK launches configuration only while this is false.
     */
    internal var sdkStarted: Boolean = false
    internal var sdkStartDuration: Long? = null
    internal var sdkStartError: String? = null

    var sessionStartDate: Date? = null
    var presentation: PLYPresentation? = null
    var displayedStartedAt: Date? = null
    var sessionId: UUID? = null
    var storeCountryCode: String? = null

    /**
     * This is set by onActivityStarted and onActivityPreStarted. It lets isApplicationVisible
     * report true before the process lifecycle itself reaches STARTED.
     */
    private var isActivityStarted: Boolean = false

    /**
     * Ce callback est associé au cycle de vie de l'activité.
     * Ainsi, nous nous assurons que le SDK est bien démarré
     * lors du cycle de vie d'une activité.
     */
    internal val activityLifecycleCallback: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                this@PLYSessionManager.startSDK()
            }

            override fun onActivityStarted(activity: Activity) {
                isActivityStarted = true
                this@PLYSessionManager.startSDK()
            }

            // The pre-callbacks are also routed to startSDK, so whichever activity callback fires
            // first triggers configuration. Later calls do nothing, because startSDK clears
            // waitingToConfigure.
            override fun onActivityPreCreated(
                activity: Activity,
                savedInstanceState: Bundle?,
            ) {
                super.onActivityPreCreated(activity, savedInstanceState)
                this@PLYSessionManager.startSDK()
            }

            override fun onActivityPreStarted(activity: Activity) {
                super.onActivityPreStarted(activity)
                isActivityStarted = true
                this@PLYSessionManager.startSDK()
            }

            override fun onActivityResumed(activity: Activity) { }

            override fun onActivityPaused(activity: Activity) { }

            override fun onActivityStopped(activity: Activity) { }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

            override fun onActivityDestroyed(activity: Activity) { }
        }


    /**
     * Permet d'affecter le listener au process lifecycle.
     * Cette opération doit être délaissée au thread principal
     * au risque de déclencher une exception
     */
    init {
        Handler(Looper.getMainLooper()).post {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }
    }

    /**
     * onStop sets this to the time the app went to the background. It stays null until the first
     * stop and is cleared once that period has started a new session.
     */
    private var backgroundStartedAt: Date? = null

    /**
     * Converts between Date and the ISO-8601 string kept in storage. A null value is passed
     * through as null.
     */
    var currentSessionAt: Date?
        get() {
            return sessionStorage.currentSessionAt?.toDate()
        }
        set(value) {
            sessionStorage.currentSessionAt = value?.toISO8601()
        }

    var lastAppSessionAt: Date?
        get() {
            return sessionStorage.lastAppSessionAt?.toDate()
        }
        set(value) {
            sessionStorage.lastAppSessionAt = value?.toISO8601()
        }

    var consecutiveDaysOpened: Int
        get() {
            return sessionStorage.consecutiveDaysOpened
        }
        set(value) {
            sessionStorage.consecutiveDaysOpened = value
        }
    var numberOfAppSessions: Int
        get() {
            return sessionStorage.numberOfAppSessions
        }
        set(value) {
            sessionStorage.numberOfAppSessions = value
        }
    var hasNonConsumable: Boolean
        get() {
            return sessionStorage.hasNonConsumable
        }
        set(value) {
            sessionStorage.hasNonConsumable = value
        }
    var hasExpiredSubscription: Boolean
        get() {
            return sessionStorage.hasExpiredSubscription
        }
        set(value) {
            sessionStorage.hasExpiredSubscription = value
        }

    fun clearAll() {
        sessionStorage.clearAll()
    }

    fun clearStorage() {
        sessionStorage.clearSubscriptionsStorage()
        sessionStorage.clearEligibilityStorage()
    }

    fun clearSubscriptionsStorage() {
        sessionStorage.clearSubscriptionsStorage()
    }

    fun hasExpiredSubscriptionsAlreadySet(): Boolean {
        return sessionStorage.hasExpiredSubscriptionsAlreadySet()
    }

    fun sessionStorageToMap(): Map<String, Any> {
        return sessionStorage.toMap()
    }

    fun setOfferEligibility() {
        // Collects the publicId of every eligible plan across all products. Plans without a
        // publicId are dropped.
        sessionStorage.offerEligiblePlans = PLYManager.storage.products.flatMap { it.plans }.filter { it.isEligibleToOffer() }.mapNotNull { it.publicId }
        // Maps each eligible plan id to the first product that contains a plan with that id. toSet
        // removes duplicates and keeps first-seen order. For example, eligible plans A1 and A2 of
        // product A give ["A"].
        sessionStorage.offerEligibleProducts =  sessionStorage.offerEligiblePlans.mapNotNull { plan ->
            PLYManager.storage.products.firstOrNull { product -> product.plans.firstOrNull { it.publicId == plan } != null }?.publicId
        }.toSet().toList()
    }

    fun isApplicationVisible(): Boolean
         = this.isActivityStarted || ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    /**
     * A new session starts only when the app returns after a long enough background period. The
     * first start has no backgroundStartedAt, so it never starts a session here.
     */
    override fun onStart(owner: LifecycleOwner) {
        this.startSDK()

        this.backgroundStartedAt?.let { backgroundStartedAt ->
            val backgroundInterval = backgroundStartedAt.time.intervalInSecondsSinceNow()
            // 1800 seconds is 30 minutes. For example, an interval of 1860 starts a new session.
            // An interval of 1200 does not, and the recorded stop time stays until the next onStop
            // replaces it.
            val sessionTimeoutInSeconds = 1800L
            if (backgroundInterval >= sessionTimeoutInSeconds) {
                this.startNewSession()
                this.backgroundStartedAt = null // only start a new session once per background period
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        this.backgroundStartedAt = Date()
    }

    /**
     * The order matters: lastAppSessionAt must take currentSessionAt before that value is
     * overwritten with now.
     */
    fun startNewSession() {
        val now = Date()
        sessionId = UUID.randomUUID()
        numberOfAppSessions += 1
        lastAppSessionAt = currentSessionAt

        // The streak goes up by one when the previous session passes isYesterday. It resets to 1
        // when the previous session is not on the same day as now. It stays the same otherwise.
        // With no previous session, the streak is left untouched.
        lastAppSessionAt?.also { last ->
            when {
                last.isYesterday() -> consecutiveDaysOpened += 1
                !last.isSameDay(now) -> consecutiveDaysOpened = 1
                else -> {}
            }
        }

        currentSessionAt = now
        sessionStartDate = now
        PLYEventManager.newEvent(PLYEvent.AppStarted())
    }

    internal fun startSDK() {
        if (PLYManager.isInitialized()) {
            // Start configure from activity lifecycle to start client if needed
            if (PLYManager.waitingToConfigure && !this.sdkStarted) {
                // The flag is cleared before launching, so repeated lifecycle callbacks launch
                // configuration only once. If configureJob is null, nothing starts.
                PLYManager.waitingToConfigure = false
                PLYLogger.d("Application is visible, starting SDK")
                fentenoScope.launch {
                    PLYManager.configureJob?.start()
                }
            }
        }
    }

    fun updateActiveSubscriptionsStorage(activeSubscriptions: List<PLYSubscriptionData>) {
        return sessionStorage.updateActiveSubscriptions(activeSubscriptions)
    }

    fun updateExpiredSubscriptionsStorage(expiredSubscriptions: List<PLYSubscriptionData>) {
        return sessionStorage.updateExpiredSubscriptions(expiredSubscriptions)
    }
}

/*
 * Fans every tracking call out to the registered trackers, being itself a Tracker so callers hold
 * one object. Trackers sit in a copy-on-write list, so one thread may add while another
 * dispatches; start records the application and starts each tracker once for it. The consent check
 * reads the Didomi SDK's state directly. Every other override passes its arguments unchanged to
 * each tracker through the each helper, in list order.
 */
package tracking

import android.app.Application
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.user.ProfileEntity
import io.didomi.sdk.Didomi
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The tracking session: keeps the registered trackers and forwards every call to each of them,
 * in the order they were added. Calls may come from any thread.
 */
object SessionHolder : Tracker {
    /**
     * Each forEach walks a snapshot: a tracker added during a dispatch gets only later calls, and
     * one added after start is not started by this holder.
     */
    val trackers: MutableList<Tracker> = CopyOnWriteArrayList()

    /** The holder itself, for callers (Java too) that reach it through an instance field. */
    @JvmField
    val instance: SessionHolder = this
    /**
     * Both return this same object, so any route reaches the same trackers.
     */
    val tracker: Tracker get() = this
    val session: SessionHolder get() = this

    /**
     * Null until the first start; only start sets it.
     */
    var application: Application? = null
        private set

    /** Starts every registered tracker; later calls with the same application do nothing. */
    override fun start(application: Application) {
        // An identity check: the same Application is ignored, a different instance starts every
        // tracker again.
        if (this.application === application) return
        this.application = application
        // Starts each tracker in list order with the recorded application.
        trackers.forEach { it.start(application) }
    }

    /**
     * Whether the user's consent lets the trackers measure the audience: the consent SDK is ready
     * and the measurement purpose is enabled.
     */
    fun qtiAccessAllowed(): Boolean = Didomi.getInstance().isReady() &&
        MEASUREMENT_PURPOSE in Didomi.getInstance().getUserStatus().purposes.global.enabled

    /** The consent purpose of audience measurement (IAB purpose 8). */
    const val MEASUREMENT_PURPOSE = "measure_content_performance"

    /**
     * Inline, so each override's lambda is expanded in place; a tracker that throws stops the
     * trackers after it and the exception reaches the caller.
     */
    private inline fun each(call: (Tracker) -> Unit) = trackers.forEach(call)

    /**
     * The same event name and params map go to every tracker in turn.
     */
    override fun track(event: String, params: Map<String, String>) = each { it.track(event, params) }

    /**
     * Onboarding screens and choices, plus the launch dispatch; none take arguments.
     */
    override fun onOnboardingAllowTrackingView() = each { it.onOnboardingAllowTrackingView() }
    override fun onOnboardingPersonalizedContentView() = each { it.onOnboardingPersonalizedContentView() }
    override fun onOnboardingFavoriteArticlesView() = each { it.onOnboardingFavoriteArticlesView() }
    override fun trackOnboardingPersonalizedSuggestion() = each { it.trackOnboardingPersonalizedSuggestion() }
    override fun trackOnboardingNotifications() = each { it.trackOnboardingNotifications() }
    override fun trackOnboardingSubscription() = each { it.trackOnboardingSubscription() }
    override fun trackOnboardingConnect() = each { it.trackOnboardingConnect() }
    override fun dispatchLaunch() = each { it.dispatchLaunch() }

    /**
     * Screen, web page and session lifecycle calls: refreshSession, checkSession, clearSession and
     * reset reach each tracker in the same order start used.
     */
    override fun onKioskOpened() = each { it.onKioskOpened() }
    override fun onProfileClicked() = each { it.onProfileClicked() }
    override fun onAuthenticationClosed() = each { it.onAuthenticationClosed() }
    override fun onSubscribeClicked() = each { it.onSubscribeClicked() }
    override fun onItemClicked() = each { it.onItemClicked() }
    override fun onWebPageOpening() = each { it.onWebPageOpening() }
    override fun onWebPageOpened() = each { it.onWebPageOpened() }
    override fun refresh() = each { it.refresh() }
    override fun refreshSession() = each { it.refreshSession() }
    override fun checkSession() = each { it.checkSession() }
    override fun clearSession() = each { it.clearSession() }
    /**
     * The same profile object is handed to every tracker.
     */
    override fun persist(profile: ProfileEntity) = each { it.persist(profile) }
    override fun reset() = each { it.reset() }
    override fun resume() = each { it.resume() }

    /**
     * Menu, navigation and profile settings events; the tab, name, placement id, article and
     * favourite flag pass through unchanged.
     */
    override fun trackMenu() = each { it.trackMenu() }
    override fun trackMenuOfferClick() = each { it.trackMenuOfferClick() }
    override fun trackMenuSubscribeClick() = each { it.trackMenuSubscribeClick() }
    override fun trackBottomHeaderClick(tab: String) = each { it.trackBottomHeaderClick(tab) }
    override fun trackNavigationClick(name: String) = each { it.trackNavigationClick(name) }
    override fun trackPageNavigation(placementId: String) = each { it.trackPageNavigation(placementId) }
    override fun trackTopicPreferencesOpened() = each { it.trackTopicPreferencesOpened() }
    /**
     * The favourite flag is the new state, as the caller gives it; both are forwarded as-is.
     */
    override fun onArticleFavoriteChanged(article: ArticleEntity, favorite: Boolean) = each { it.onArticleFavoriteChanged(article, favorite) }
    override fun trackNotifications() = each { it.trackNotifications() }
    override fun trackNewsletters() = each { it.trackNewsletters() }
    override fun trackAccessibility() = each { it.trackAccessibility() }
    override fun trackAccessibilityClick() = each { it.trackAccessibilityClick() }
    override fun trackPrivacyClick() = each { it.trackPrivacyClick() }
    override fun trackPrivacyPageOpened() = each { it.trackPrivacyPageOpened() }
    override fun trackLinkRequested() = each { it.trackLinkRequested() }
    override fun trackLinkOpened() = each { it.trackLinkOpened() }

    /**
     * Account, log-in and subscription events, forwarded without arguments.
     */
    override fun trackLogIn() = each { it.trackLogIn() }
    override fun trackSignUpSelected() = each { it.trackSignUpSelected() }
    override fun trackForgottenPassword() = each { it.trackForgottenPassword() }
    override fun trackGoToLogin() = each { it.trackGoToLogin() }
    override fun trackCompteLogin() = each { it.trackCompteLogin() }
    override fun gaTrackSignInEditProfileScreen() = each { it.gaTrackSignInEditProfileScreen() }
    override fun trackProfilSubscribe() = each { it.trackProfilSubscribe() }
    override fun trackProfileLinkClick() = each { it.trackProfileLinkClick() }
    override fun trackProfileLinkOpened() = each { it.trackProfileLinkOpened() }
    override fun trackSubscriberServiceClick() = each { it.trackSubscriberServiceClick() }
    override fun trackServiceClick() = each { it.trackServiceClick() }
    override fun trackOtherServiceClick() = each { it.trackOtherServiceClick() }
    override fun trackMyAboTerms() = each { it.trackMyAboTerms() }
    override fun trackSettingAbo() = each { it.trackSettingAbo() }
    override fun trackSettingNotifications() = each { it.trackSettingNotifications() }
    override fun trackSettingNewsletter() = each { it.trackSettingNewsletter() }
    override fun trackNewsletterNoticeLink() = each { it.trackNewsletterNoticeLink() }
}

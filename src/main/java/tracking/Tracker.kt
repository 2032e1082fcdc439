package tracking

import android.app.Application
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.user.ProfileEntity

/**
 * One analytics back end. SessionHolder forwards every call below to each registered tracker.
 * Each event has a default body that hands its name (and parameters) to [track], so a tracker
 * implements [track] and overrides an event only where it sends it differently.
 */
interface Tracker {
    /** Called once from SessionHolder.start, with the running application. */
    fun start(application: Application) {}

    /** Sends one event by name; parameter values are plain strings. */
    fun track(event: String, params: Map<String, String> = emptyMap())

    fun onOnboardingAllowTrackingView() = track("onboarding_allow_tracking_view")
    fun onOnboardingPersonalizedContentView() = track("onboarding_personalized_content_view")
    fun onOnboardingFavoriteArticlesView() = track("onboarding_favorite_articles_view")
    fun trackOnboardingPersonalizedSuggestion() = track("onboarding_personalized_suggestion")
    fun trackOnboardingNotifications() = track("onboarding_notifications")
    fun trackOnboardingSubscription() = track("onboarding_subscription")
    fun trackOnboardingConnect() = track("onboarding_connect")
    fun dispatchLaunch() = track("launch")

    fun onKioskOpened() = track("kiosk_opened")
    fun onProfileClicked() = track("profile_clicked")
    fun onAuthenticationClosed() = track("authentication_closed")
    fun onSubscribeClicked() = track("subscribe_clicked")
    fun onItemClicked() = track("item_clicked")
    fun onWebPageOpening() = track("web_page_opening")
    fun onWebPageOpened() = track("web_page_opened")
    fun refresh() = track("refresh")
    fun refreshSession() = track("refresh_session")
    fun checkSession() = track("check_session")
    fun clearSession() = track("clear_session")
    /** The user has logged in (or the profile changed): the tracker keeps the user's id. */
    fun persist(profile: ProfileEntity) = track("persist_profile", mapOf("user_id" to profile.id))
    fun reset() = track("reset")
    fun resume() = track("resume")

    fun trackMenu() = track("menu")
    fun trackMenuOfferClick() = track("menu_offer_click")
    fun trackMenuSubscribeClick() = track("menu_subscribe_click")
    fun trackBottomHeaderClick(tab: String) = track("bottom_header_click", mapOf("tab" to tab))
    fun trackNavigationClick(name: String) = track("navigation_click", mapOf("name" to name))
    fun trackPageNavigation(placementId: String) = track("page_navigation", mapOf("placement" to placementId))
    fun trackTopicPreferencesOpened() = track("topic_preferences_opened")
    fun onArticleFavoriteChanged(article: ArticleEntity, favorite: Boolean) =
        track("article_favorite_changed", mapOf("article_id" to article.id, "favorite" to favorite.toString()))
    fun trackNotifications() = track("notifications")
    fun trackNewsletters() = track("newsletters")
    fun trackAccessibility() = track("accessibility")
    fun trackAccessibilityClick() = track("accessibility_click")
    fun trackPrivacyClick() = track("privacy_click")
    fun trackPrivacyPageOpened() = track("privacy_page_opened")
    fun trackLinkRequested() = track("link_requested")
    fun trackLinkOpened() = track("link_opened")

    fun trackLogIn() = track("log_in")
    fun trackSignUpSelected() = track("sign_up_selected")
    fun trackForgottenPassword() = track("forgotten_password")
    fun trackGoToLogin() = track("go_to_login")
    fun trackCompteLogin() = track("compte_login")
    fun gaTrackSignInEditProfileScreen() = track("sign_in_edit_profile_screen")
    fun trackProfilSubscribe() = track("profil_subscribe")
    fun trackProfileLinkClick() = track("profile_link_click")
    fun trackProfileLinkOpened() = track("profile_link_opened")
    fun trackSubscriberServiceClick() = track("subscriber_service_click")
    fun trackServiceClick() = track("service_click")
    fun trackOtherServiceClick() = track("other_service_click")
    fun trackMyAboTerms() = track("my_abo_terms")
    fun trackSettingAbo() = track("setting_abo")
    fun trackSettingNotifications() = track("setting_notifications")
    fun trackSettingNewsletter() = track("setting_newsletter")
    fun trackNewsletterNoticeLink() = track("newsletter_notice_link")

    /** Where an article was opened from; read back from the article screens' intents. */
    enum class OpeningSource { APP }

    companion object {
        /** The session holder, which forwards to every registered tracker. */
        val instance: Tracker get() = SessionHolder
    }
}

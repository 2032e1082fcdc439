/*
 * Names the profile screens by class-name string and opens them through IntentHelper. intent
 * builds an explicit intent from a name resolved in this app's package, and open starts it. web
 * instead goes to the web view screen with a title and url.
 */
package app.profile

import android.app.Activity
import android.content.Intent
import app.common.IntentHelper
import fr.torrolix.midezo.clone.ui.city.SearchCityActivity
import fr.torrolix.midezo.clone.ui.notifications.NotificationsActivity
import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.FavoriteArticlesActivity
import fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity
import fr.torrolix.midezo.clone.ui.storage.LocalDataActivity

/**
 * The profile rows' screens, some named by class name, with the extras they read.
 */
object ProfileScreens {
    /**
     * Prefix for screens named only by string. A misspelt name here is caught only when that
     * screen is opened, not at compile time.
     */
    private const val UI = "fr.torrolix.midezo.clone.ui."
    /**
     * Taken from the class itself, so it follows a rename of the class.
     */
    val SEARCH_CITY: String = SearchCityActivity::class.java.name
    val NOTIFICATIONS: String = NotificationsActivity::class.java.name
    const val NEWSLETTERS = UI + "newsletters.NewslettersActivity"
    const val EDIT_INFO = UI + "profile.ProfileEditInfoActivity"
    val PERSONAL_DATA: String = PersonalDataActivity::class.java.name
    val LOCAL_DATA: String = LocalDataActivity::class.java.name
    const val ACCESSIBILITY = UI + "accessibility.AccessibilityActivity"
    val FAVORITES: String = FavoriteArticlesActivity::class.java.name

    /**
     * setClassName with the activity as context looks the class name up in this app's own package.
     */
    fun intent(activity: Activity, className: String): Intent = Intent().setClassName(activity, className)

    /**
     * Returns whatever IntentHelper.startActivity returns, and passes modal through unchanged.
     */
    fun open(activity: Activity, className: String, modal: Boolean = false): Boolean =
        IntentHelper.startActivity(activity, intent(activity, className), modal)

    /** The web page [url] titled [title]. */
    fun web(activity: Activity, title: String, url: String, modal: Boolean = false): Boolean =
        IntentHelper.startActivity(activity, WebViewActivity.IntentFactory.createIntent(activity, title, url, modal), modal)
}

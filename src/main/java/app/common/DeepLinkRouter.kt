package app.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import config.ArticleSettings
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import fr.torrolix.midezo.clone.ui.universe.UniverseActivity
import io.fenteno.ext.Fenteno

/**
 * Opens the screen that a link of the app's site, or of its own scheme, leads to. Each route gives
 * the screen's intent for a link, or null when the link is not its own.
 */
object DeepLinkRouter {

    /** The app's own scheme: newsapp://article/ID and newsapp://topic/ID (hosts in res/values/deeplinks.xml). */
    const val APP_SCHEME = "newsapp"

    /** The host whose pages are the subscription offers (as WebViewActivity takes it). */
    private const val SUBSCRIPTION_HOST = "subscription.newspaper.example"

    private val routes: List<(Context, Uri) -> Intent?> = listOf(
        // The app's scheme: an article or a topic by its id.
        { context, uri ->
            val id = uri.lastPathSegment
            if (uri.scheme != APP_SCHEME || id.isNullOrBlank()) null
            else when (uri.host) {
                context.getString(R.string.article_host) -> articleIntent(context, id)
                context.getString(R.string.topic_host) -> Intent(context, UniverseActivity::class.java).putExtra("SingleTopicFragment.EXTRA_TOPIC_ID", id)
                else -> null
            }
        },
        // The account site's log-in and sign-up pages.
        { context, uri ->
            if (uri.host != ArticleSettings.config.apiHost()) null
            else when (uri.path) {
                "/login" -> AuthenticationActivity.Launcher.createIntent(context, false, true, false, null)
                "/inscription" -> AuthenticationActivity.Launcher.createIntent(context, false, false, false, null)
                else -> null
            }
        },
        // The subscription site: the offers.
        { context, uri -> if (uri.host == SUBSCRIPTION_HOST) subscriptionIntent(context) else null },
        // The site: an article whose slug is the last path segment.
        { context, uri ->
            val slug = uri.lastPathSegment
            if (uri.host != ArticleSettings.config.contentHost() || slug.isNullOrBlank()) null
            else articleIntent(context, slug)
        },
    )

    private fun articleIntent(context: Context, id: String): Intent =
        Intent(context, ArticlesActivity::class.java).putExtra(ArticlesActivity.IntentFactory.EXTRA_ARTICLE_ID, id)

    private fun subscriptionIntent(context: Context): Intent =
        FentenoPlanActivity.createIntent(context, "default", true, false)

    /**
     * Returns true when [uri] was opened: by the paywall SDK (its own links), by a screen of the
     * app, or, for a link of another site opened inside the app, by the browser. With [start], the
     * app is being started on the link: the opened screen starts a new task in place of the launch
     * screen, and a link that is not the app's is left to the launch flow.
     */
    @JvmStatic
    fun openUri(context: Context, uri: Uri?, start: Boolean): Boolean {
        if (uri == null) return false
        if (Fenteno.isDeeplinkHandled(uri)) return true
        val intent = routes.firstNotNullOfOrNull { it(context, uri) }
            ?: return if (!start && isWebLink(uri) && !isAppHost(uri)) IntentHelper.openUrl(context, uri.toString()) else false
        if (start) {
            IntentHelper.addClearTaskFlags(intent)
        }
        return IntentHelper.startActivity(context, intent, false)
    }

    private fun isWebLink(uri: Uri) = uri.scheme == "http" || uri.scheme == "https"

    private fun isAppHost(uri: Uri) = uri.host == ArticleSettings.config.contentHost() ||
        uri.host == ArticleSettings.config.apiHost() || uri.host == SUBSCRIPTION_HOST

    /**
     * Opens the authentication screen over the current one: on the log-in form with
     * [openOnLogIn], else on sign-up. Returns false when it cannot be opened.
     */
    @JvmStatic
    fun openAuthentication(
        context: Context,
        skipEnabled: Boolean = false,
        openOnLogIn: Boolean = false,
        followWithSubscription: Boolean = false,
        prefilledEmail: String? = null,
    ): Boolean = IntentHelper.startActivity(
        context,
        AuthenticationActivity.Launcher.createIntent(context, skipEnabled, openOnLogIn, followWithSubscription, prefilledEmail),
        true,
    )
}

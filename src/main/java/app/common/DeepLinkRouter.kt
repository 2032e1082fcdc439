package app.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import config.ArticleSettings
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity

/**
 * Opens the screen that a link of the app's site leads to. Each route gives the screen's intent
 * for a link, or null when the link is not its own; a route joins the list when its screen is part
 * of the app.
 */
object DeepLinkRouter {

    private val routes: List<(Context, Uri) -> Intent?> = listOf(
        // The account site's log-in and sign-up pages.
        { context, uri ->
            if (uri.host != ArticleSettings.config.apiHost()) null
            else when (uri.path) {
                "/login" -> AuthenticationActivity.Launcher.createIntent(context, false, true, false, null)
                "/inscription" -> AuthenticationActivity.Launcher.createIntent(context, false, false, false, null)
                else -> null
            }
        },
        // An article of the site: its last path segment is its slug.
        { context, uri ->
            val slug = uri.lastPathSegment
            if (uri.host != ArticleSettings.config.contentHost() || slug.isNullOrBlank()) null
            else Intent(context, ArticlesActivity::class.java).putExtra(ArticlesActivity.IntentFactory.EXTRA_ARTICLE_ID, slug)
        },
    )

    /**
     * Returns true when a screen was opened for [uri]. With [start], the app is being started on
     * the link: the opened screen starts a new task in place of the launch screen.
     */
    fun openUri(context: Context, uri: Uri?, start: Boolean): Boolean {
        if (uri == null) return false
        val intent = routes.firstNotNullOfOrNull { it(context, uri) } ?: return false
        if (start) {
            IntentHelper.addClearTaskFlags(intent)
        }
        return IntentHelper.startActivity(context, intent, false)
    }

    /**
     * Opens the authentication screen over the current one: on the log-in form with
     * [openOnLogIn], else on sign-up. Returns false when it cannot be opened.
     */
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

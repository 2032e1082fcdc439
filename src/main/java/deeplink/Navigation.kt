package deeplink

import android.content.Context
import android.content.Intent
import app.common.IntentHelper
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.topic.TopicEntity

// The screens these open (the reader, a topic's page, log-in, the offers) are not all in the app
// yet: they are named by class, so that each opens once it is part of the app, and until then
// nothing happens (IntentHelper reports that no activity answered).
private const val ARTICLES_ACTIVITY = "fr.torrolix.midezo.clone.ui.article.ArticlesActivity"
private const val UNIVERSE_ACTIVITY = "fr.torrolix.midezo.clone.ui.universe.UniverseActivity"
private const val AUTHENTICATION_ACTIVITY = "fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity"
private const val PLAN_ACTIVITY = "fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity"

/** Opens the reader on [article], which it loads by id, at its place among [articles]. */
fun Context.openArticle(articles: List<ArticleEntity>, article: ArticleEntity): Boolean {
    val intent = Intent().setClassName(this, ARTICLES_ACTIVITY)
        .putExtra("ArticleActivity.EXTRA_ARTICLE_ID", article.id)
        .putExtra("ArticleActivity.EXTRA_ARTICLE_INDEX", articles.indexOfFirst { it.id == article.id }.coerceAtLeast(0))
    return IntentHelper.startActivity(this, intent, false)
}

/** Opens the page of [topic]. */
fun Context.openTopic(topic: TopicEntity): Boolean =
    IntentHelper.startActivity(this, Intent().setClassName(this, UNIVERSE_ACTIVITY).putExtra("SingleTopicFragment.EXTRA_TOPIC", topic), false)

/** Opens the log-in; the request code is the caller's, for when it waits for the result. */
@Suppress("UNUSED_PARAMETER")
fun Context.openAuthenticationForResult(isOfferPeriode: Boolean, requestCode: Int): Boolean =
    IntentHelper.startActivity(this, Intent().setClassName(this, AUTHENTICATION_ACTIVITY), true)

/** Opens the subscription offers, as a modal screen. */
@Suppress("UNUSED_PARAMETER")
fun Context.openSubscription(skipEnabled: Boolean, navigateForResult: Boolean): Boolean =
    IntentHelper.startActivity(
        this,
        Intent().setClassName(this, PLAN_ACTIVITY)
            .putExtra("FentenoPlanActivity.EXTRA_AS_MODAL", true)
            .putExtra("FentenoPlanActivity.EXTRA_SKIP_ENABLED", skipEnabled),
        true,
    )

/** Opens [returnUrl] in the browser. */
fun Context.openExternalLink(returnUrl: String): Boolean = IntentHelper.openUrl(this, returnUrl)

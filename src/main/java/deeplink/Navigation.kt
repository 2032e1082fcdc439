package deeplink

import android.content.Context
import android.content.Intent
import app.common.DeepLinkRouter
import app.common.IntentHelper
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.topic.TopicEntity
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import fr.torrolix.midezo.clone.ui.universe.UniverseActivity

/** Opens the reader on [article], at its place among [articles]. */
fun Context.openArticle(articles: List<ArticleEntity>, article: ArticleEntity): Boolean {
    val index = articles.indexOfFirst { it.id == article.id }.coerceAtLeast(0)
    return IntentHelper.startActivity(this, ArticlesActivity.IntentFactory.createIntent(this, articles, index), false)
}

/** Opens the page of [topic]. */
fun Context.openTopic(topic: TopicEntity): Boolean =
    IntentHelper.startActivity(this, Intent(this, UniverseActivity::class.java).putExtra("SingleTopicFragment.EXTRA_TOPIC", topic), false)

/** Opens the log-in; the request code is the caller's, for when it waits for the result. */
@Suppress("UNUSED_PARAMETER")
fun Context.openAuthenticationForResult(isOfferPeriode: Boolean, requestCode: Int): Boolean =
    DeepLinkRouter.openAuthentication(this, openOnLogIn = true)

/** Opens the subscription offers, as a modal screen. */
@Suppress("UNUSED_PARAMETER")
fun Context.openSubscription(skipEnabled: Boolean, navigateForResult: Boolean): Boolean =
    IntentHelper.startActivity(this, FentenoPlanActivity.createIntent(this, "default", true, skipEnabled), true)

/** Opens [returnUrl] in the browser. */
fun Context.openExternalLink(returnUrl: String): Boolean = IntentHelper.openUrl(this, returnUrl)

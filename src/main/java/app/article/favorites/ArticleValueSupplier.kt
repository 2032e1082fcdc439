/*
 * Produces one value from target according to kind: parsed live-update text, a Coil memory cache,
 * a publication adapter, a started account deletion, or the article id from the activity intent.
 * The target must have the type that the kind casts it to, or the call throws a
 * ClassCastException.
 */
package app.article.favorites

import android.app.ActivityManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import coil3.memory.MemoryCache
import com.midezo.kmm.logic.article.ArticleBlockEntity
import com.midezo.kmm.logic.article.html.HtmlTextParser
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity
import app.kiosk.ui.EditionFragment
import app.kiosk.ui.PublicationAdapter
import kotlinx.coroutines.launch

/**
 * Lazy initializers working on [target], selected by [kind].
 */
class ArticleValueSupplier(val target: Any, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val htmlContent = (target as ArticleBlockEntity.LiveUpdate).html
                return if (htmlContent != null) HtmlTextParser.parseHtmlOrPlain(htmlContent) else null
            }
            1 -> {
                val builder = MemoryCache.Builder()
                val context = (target as ImageLoaderSetup.Builder).context
                // The cache takes 20% of the memory that Coil computes for the context, or 15% on
                // low-RAM devices.
                var percent = 0.2
                try {
                    val activityManager = ContextCompat.getSystemService(context, ActivityManager::class.java)!!
                    if (activityManager.isLowRamDevice) {
                        percent = 0.15
                    }
                } catch (e: Exception) {
                    // Low-RAM detection is best effort; keep the default size
                }
                builder.maxSizePercent(context, percent)
                return builder.build()
            }
            2 -> {
                val fragment = target as EditionFragment
                return PublicationAdapter(EditionFragment.PublicationClickRef(fragment), EditionFragment.PublicationLongClickRef(fragment))
            }
            3 -> {
                val viewModel = (target as PersonalDataActivity).viewModel
                // The deletion runs in the view model's scope and is not awaited, so Unit returns
                // at once and the work stops if that scope is cancelled.
                viewModel.viewModelScope.launch { viewModel.deleteAccount() }
                return Unit
            }
            else -> return (target as ArticlesActivity).intent.getStringExtra("ArticleActivity.EXTRA_ARTICLE_ID")
        }
    }
}

/*
 * Lazy factory where kind selects the value: kind 0 registers the Outbrain SDK and returns the ad
 * provider list, kinds 1 to 3 read a dimension or call into the given storage or fragment, and any
 * other kind reads the article's opening source from the activity intent.
 */
package app.startup

import ads.AdProviderFactory
import android.os.Build
import app.advertising.AdProvider
import app.logging.LoggerProvider
import com.fentario.OBSDK.Outbrain
import compat.OpeningSourceCompat
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import io.fenteno.storage.PLYSessionStorage
import io.fenteno.views.subscriptions.PLYSubscriptionDetailFragment
import java.io.Serializable
import lists.ContentAdapter
import secondaryads.SecondaryAdProvider
import tertiaryads.TertiaryAdProvider
import tracking.Tracker

/**
 * ProviderFunction: supplies a lazily created value, selected by [kind].
 */
class ProviderFunction(val target: Any?, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val app = target as MideZoApp
                val secondaryProvider = SecondaryAdProvider()
                // A registration failure is only logged and the full provider list is still
                // returned, so a failing Outbrain SDK does not abort the application's onCreate,
                // which reads this list.
                try {
                    val clc = "YOUR_OUTBRAIN_APP_KEY"
                    Outbrain.register(app, clc)
                } catch (e: Throwable) {
                    LoggerProvider.logger.error("Error while initializing the Outbrain SDK", e)
                }
                listOf<AdProvider>(
                    // Primary ad provider.
                    AdProviderFactory,

                    // Secondary ad provider.
                    secondaryProvider,

                    // Tertiary ad provider.
                    TertiaryAdProvider
                )
            }
            1 -> (target as ContentAdapter.ItemViewHolder).context.resources.getDimensionPixelSize(2131166729)
            2 -> PLYSessionStorage.b(target as PLYSessionStorage)
            3 -> PLYSubscriptionDetailFragment.j(target as PLYSubscriptionDetailFragment)
            else -> {
                val intent = (target as ArticlesActivity).intent
                // Android 13 and later read the extra through OpeningSourceCompat; older versions
                // use getSerializableExtra with a safe cast, so a missing or differently typed
                // extra becomes null and then falls back to OpeningSource.APP.
                val serializable: Serializable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    OpeningSourceCompat.read(intent)
                } else {
                    intent.getSerializableExtra("ArticleActivity.EXTRA_OPENING_SOURCE") as? Tracker.OpeningSource
                }
                (serializable as Tracker.OpeningSource?) ?: Tracker.OpeningSource.APP
            }
        }
    }
}

package fr.torrolix.midezo.clone.ui.article

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import api.ApiException
import app.html.DataException
import app.cache.CacheRegistry
import com.midezo.kmm.logic.article.ArticleEntity
import article.detail.ArticleDetailFragment
import fr.torrolix.corsematin.databinding.ArticleActivityBinding
import log.Logger
import screen.BaseActivity
import app.deeplink.ActivityUtils
import app.deeplink.ErrorDialogs
import util.flow
import app.articles.ArticlePageCallback as ArticlePageChangeListener
import app.articles.ArticlesViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.UUID
import api.ApiException as NetworkApiException

/**
 * Activity hosting the article reader pager.
 */
class ArticlesActivity : BaseActivity() {

    companion object {
        private const val INITIAL_INDEX = 0
    }

    private val articleIndex: Int by lazy {
        // Defaults to the first article when no index was passed.
        intent.getIntExtra(IntentFactory.EXTRA_ARTICLE_INDEX, INITIAL_INDEX)
    }

    private val articleId: String? by lazy {
        intent.getStringExtra(IntentFactory.EXTRA_ARTICLE_ID)
    }

    private val showComments: Boolean by lazy {
        intent.getBooleanExtra(IntentFactory.EXTRA_SHOW_COMMENTS, false)
    }

    private val dataBufferKey: String? by lazy {
        intent.getStringExtra(IntentFactory.EXTRA_DATA_BUFFER_KEY)
    }

    private lateinit var binding: ArticleActivityBinding

    /** Whether the article on screen takes comments; its page sets it when it shows. */
    val commentsEnabled = MutableStateFlow(false)

    /** Backing ViewModel for article loading and paging. */
    @get:JvmName("viewModelLazy")
    private val viewModel: ArticlesViewModel by viewModels<ArticlesViewModel>()

    /** Returns the ViewModel used by this Activity. */
    fun getViewModel(): ArticlesViewModel {
        return viewModel
    }

    override fun onBackPressed() {
        ActivityUtils.finishWithFadeOut(this)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflated = ArticleActivityBinding.inflate(layoutInflater)
        binding = inflated
        setContentView(inflated.root)

        flow(
            this,
            { getViewModel().articlesFlow.collect(::onArticlesLoaded) },
            { getViewModel().errors.collect(::onError) }
        )

        // An article id takes precedence; the buffered list is used only when no id was passed, and
        // only while the view model holds no list: a rebuilt reader keeps its list and its page.
        // With neither extra, no article load is requested here.
        articleId?.also {
            getViewModel().loadArticleFromId(it)
        } ?: run {
            dataBufferKey?.takeIf { getViewModel().articlesFlow.value.isEmpty() }?.let { key ->
                getViewModel().loadArticlesFromBuffer(CacheRegistry.getList(key), articleIndex)
            }
        }
        getViewModel().loadFavoriteArticles()
    }

    private fun onArticlesLoaded(articles: List<*>) {
        // An empty list means still loading, so the indicator and label stay visible.
        binding.articlesActivityLoadingIndicator.isVisible = articles.isEmpty()
        binding.articlesActivityLoadingLabel.isVisible = articles.isEmpty()
        if (articles.isNotEmpty()) {
            val pager = binding.articlesActivityPager
            // The adapter is created once, on the first non-empty list, so the page count is fixed
            // at that size and later emissions do not change it.
            if (pager.adapter == null) {
                // Swiping is disabled when there is a single article.
                pager.isUserInputEnabled = articles.size > 1
                pager.adapter = ArticlePagerAdapter(articles.size, dataBufferKey, this@ArticlesActivity)
                // Keeps two pages on each side of the current one alive.
                pager.offscreenPageLimit = 2

                val (index, smoothScroll) = getViewModel().currentIndexFlow.value
                pager.setCurrentItem(index, smoothScroll)
                pager.registerOnPageChangeCallback(ArticlePageChangeListener(this@ArticlesActivity))
            }
        }
    }

    private fun onError(error: Throwable?) {
        // Null means no error; nothing is shown.
        if (error == null) {
            return
        }
        // An invalid token is only logged, nothing is shown to the user
        if (error is ApiException && error.kind == ApiException.Kind.SESSION_EXPIRED) {
            Logger.d("InvalidTokenException", error)
            return
        }
        // Data errors are dropped without any message.
        if (error is DataException) {
            return
        }
        // Use inline errors for network-related failures
        if (error is NetworkApiException && error.kind == NetworkApiException.Kind.NETWORK) {
            ErrorDialogs.showInlineError(binding.root, error)
        } else {
            ErrorDialogs.showError(this@ArticlesActivity, error)
        }
    }

    override fun onDestroy() {
        // The buffered list is evicted on every destroy; after a rebuild the view model still holds it.
        dataBufferKey?.also {
            CacheRegistry.evict(it)
        }
        super.onDestroy()
    }

    /**
     * Fragment state adapter for article pages.
     */
    class ArticlePagerAdapter(
        private val itemCount: Int,
        private val dataBufferKey: String?,
        activity: ArticlesActivity
    ) : FragmentStateAdapter(activity) {

        override fun createFragment(position: Int): Fragment {
            return ArticleDetailFragment().apply {
                // Each page gets its position and the shared buffer key; the key is null when the
                // activity was opened by article id.
                arguments = bundleOf(
                    "ArticleDetailFragment.EXTRA_ARTICLE_INDEX" to position,
                    "ArticleDetailFragment.EXTRA_DATA_BUFFER_KEY" to dataBufferKey
                )
            }
        }

        override fun getItemCount(): Int {
            return itemCount
        }
    }

    /**
     * Builds launch intents for the article pager.
     */
    object IntentFactory {
        const val EXTRA_ARTICLE_INDEX = "ArticleActivity.EXTRA_ARTICLE_INDEX"
        const val EXTRA_SHOW_COMMENTS = "ArticleActivity.EXTRA_SHOW_COMMENTS"
        const val EXTRA_DATA_BUFFER_KEY = "ArticleActivity.EXTRA_DATA_BUFFER_KEY"
        const val EXTRA_ARTICLE_ID = "ArticleActivity.EXTRA_ARTICLE_ID"

        /**
         * Creates an intent with a cached article list and starting index.
         */
        @JvmStatic
        fun createIntent(context: Context, articles: List<ArticleEntity>, articleIndex: Int): Intent {
            // Each launch stores its list under a fresh random key, so two open pagers never share
            // or evict each other's list; only the key travels in the intent.
            return Intent(context, ArticlesActivity::class.java).putExtra(EXTRA_ARTICLE_INDEX, articleIndex).also {
                val bufferKey = UUID.randomUUID().toString()
                CacheRegistry.putList(bufferKey, articles)
                it.putExtra(EXTRA_DATA_BUFFER_KEY, bufferKey)
            }
        }
    }
}

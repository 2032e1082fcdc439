/*
 * Shows the user's bookmarked articles in a paged list with pull to refresh, and closes itself
 * when the profile becomes null. onCreate attaches the adapter and an endless-scroll listener to
 * the recycler view, then collects three flows tied to the activity lifecycle: the page state
 * combined with the bookmark set, error events, and the profile. The list is rebuilt only when the
 * bookmarked articles differ from those the adapter holds; otherwise only rows whose bookmark flag
 * changed are refreshed. The first page and a profile refresh are requested after the collectors
 * are registered.
 */
package fr.torrolix.midezo.clone.ui.profile.favorite_articles

import android.os.Bundle

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.recyclerview.widget.LinearLayoutManager

import com.midezo.kmm.logic.user.ProfileEntity

import favorites.FavoriteArticlesAdapter
import app.bridge.TargetCallback
import app.universe.binding.FavoriteArticlesBinding
import favorites.FavoriteArticlesViewModel
import favorites.PaginationCallback
import fr.torrolix.corsematin.R
import kotlinx.coroutines.flow.combine
import scroll.EndlessScrollListener
import app.tracking.TrackerManager
import screen.BaseActivity
import screen.ProfileViewModel
import app.deeplink.ErrorDialogs
import utils.ProfileEditInfoViewModel
import app.deeplink.ViewModelFactoryHolder

class FavoriteArticlesActivity : BaseActivity() {

    private lateinit var binding: FavoriteArticlesBinding

    internal val viewModel by viewModels<FavoriteArticlesViewModel>()
    /**
     * Built on first use, by which time application is set; the extras pass it under the
     * AndroidViewModelFactory application key.
     */
    private val profile by lazy {
        ViewModelFactoryHolder.create(
            ProfileViewModel::class.java,
            MutableCreationExtras().apply {
                set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, application)
            }
        )
    }

    /**
     * Each click callback gets this activity, so the adapter can only be built once the activity
     * exists.
     */
    private val adapter: FavoriteArticlesAdapter by lazy {
        FavoriteArticlesAdapter(
            ArticleClickedFunction(this),
            ArticleTopicClickedFunction(this),
            ArticleBookmarkClickedFunction(this),
            fr.torrolix.midezo.clone.ui.profile.favorite_articles.SponsorClickedFunction(this),
            ViewHolderFactory
        )
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = FavoriteArticlesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        window.statusBarColor = ContextCompat.getColor(this, R.color.grey_6)

        val linearLayoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.adapter = adapter
        // Set to true before any state arrives; the collector later passes state.loading here when
        // the load is not a forced refresh.
        adapter.setBookmarkedOnly(true)
        val onScrollListener = EndlessScrollListener(
            null,
            PaginationCallback(this),
            3
        )
        binding.recyclerView.addOnScrollListener(onScrollListener)

        ProfileEditInfoViewModel.collectInLifecycle(
            this,
            {
                // combine emits only after both flows have emitted once, then again whenever
                // either emits, pairing the latest value of each.
                viewModel.state.combine(viewModel.bookmarks) { state, bookmarks -> Pair(state, bookmarks) }
                    .collect { (state, bookmarks) ->
                        if (state.forceRefresh) {
                            // A forced refresh drives the swipe spinner instead of the adapter's
                            // loading flag.
                            binding.swipeRefresh.isRefreshing = state.loading
                        } else {
                            adapter.setBookmarkedOnly(state.loading)
                        }
                        if (state.isInitial) {
                            // An initial state empties the list without adding the empty
                            // placeholder.
                            adapter.items.clear()
                            adapter.notifyDataSetChanged()
                        } else {
                            // Keeps the order of fullList: with fullList [a, b, c] and bookmarks
                            // {a, c}, articles is [a, c].
                            val articles = state.fullList.filter { bookmarks.contains(it.id) }
                            val currentArticles =
                                adapter.items.filterIsInstance<FavoriteArticlesAdapter.ListItem.ArticleItem>()
                                    .map { it.article }
                            // List equality compares element by element, so a change in order or
                            // content triggers a full rebuild.
                            if (articles != currentArticles) {
                                adapter.items.clear()
                                // Because articles was filtered on the same set, every flag built
                                // here is true.
                                val mapNotNull = articles.map { article ->
                                    FavoriteArticlesAdapter.ListItem.ArticleItem(
                                        article,
                                        bookmarks.contains(article.id)
                                    )
                                }
                                adapter.items.addAll(mapNotNull)
                                // No bookmarked articles leaves the list empty, so a single
                                // placeholder row is shown instead.
                                if (adapter.items.isEmpty()) {
                                    adapter.items.add(FavoriteArticlesAdapter.ListItem.EmptyItem)
                                }
                                adapter.notifyDataSetChanged()
                            } else if (articles.isEmpty()) {
                                adapter.items.clear()
                                adapter.items.add(FavoriteArticlesAdapter.ListItem.EmptyItem)
                                adapter.notifyDataSetChanged()
                            } else {
                                // Articles are unchanged... check bookmarks
                                adapter.items.forEachIndexed { index, item ->
                                    if (item is FavoriteArticlesAdapter.ListItem.ArticleItem) {
                                        val wasBookmarked = item.bookmarked
                                        val article = item.article
                                        val bookmarked = bookmarks.contains(article.id)
                                        if (wasBookmarked != bookmarked) {
                                            adapter.items[index] =
                                                FavoriteArticlesAdapter.ListItem.ArticleItem(
                                                    article,
                                                    bookmarked
                                                )
                                            adapter.notifyItemChanged(index)
                                        }
                                    }
                                }
                            }
                        }
                    }
            },
            {
                // Each error event is shown as an inline message over the root view.
                viewModel.eventFlow.collect(::onArticlePageError)
            },
            {
                profile.profileFlow.collect(::onProfileUpdate)
            },
        )

        // Requests page 1 with the flag false; further pages come from the scroll listener.
        viewModel.loadPage(1, false)
        viewModel.refreshProfile(true)

        binding.swipeRefresh.setOnRefreshListener(TargetCallback(this))
    }

    override fun onResume() {
        super.onResume()
        TrackerManager.instance.resume()
        // Refreshing on every resume lets a logout made elsewhere emit a null profile, which
        // closes this screen.
        viewModel.refreshProfile(true)
    }

    private fun onArticlePageError(error: Throwable) {
        ErrorDialogs.showInlineError(binding.root, error)
    }

    // Leaves the screen once the user is no longer logged in
    private fun onProfileUpdate(profileEntity: ProfileEntity?) {
        // A non-null profile changes nothing here.
        if (profileEntity == null) {
            onBackPressed()
        }
    }
}

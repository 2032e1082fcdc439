package fr.torrolix.midezo.clone.ui.menu

import app.universe.binding.MenuFragmentBinding
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.midezo.kmm.logic.article.ArticleDetailsEntity
import com.midezo.kmm.logic.menu.MenuSectionEntity
import com.midezo.kmm.logic.user.ProfileEntity
import app.menu.MenuClearLastConnectedUser
import app.menu.MenuFinishActivity
import app.menu.MenuLogInAction
import app.menu.MenuSearchLoadMoreReference
import app.menu.MenuSearchTextWatcher
import app.menu.MenuViewModel
import app.menu.SearchViewModel
import fr.torrolix.corsematin.R
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import app.menu2.ItemHolder
import app.menu2.MenuAdapter
import app.menu2.NonArticleFilter
import app.deeplink.ErrorDialogs
import app.deeplink.ViewModelFactoryHolder
import app.deeplink.collectWhileStarted
import app.deeplink.launchActivity
import kotlinx.coroutines.flow.combine
import grid.GridScrollListener
import screen.BaseFragment
import screen.LoadableState
import screen.ProfileViewModel
import app.html.ApiException
import app.tracking.TrackerManager
import app.cache.CacheRegistry
import java.util.UUID

class MenuFragment : BaseFragment() {

    val searchViewModel: MenuViewModel by viewModels()
    /**
     * Lazy, so requireActivity() is only called once the fragment is attached. The application is
     * passed in the creation extras for the factory.
     */
    val menuViewModel: ProfileViewModel by lazy {
        val extras = MutableCreationExtras()
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = requireActivity().application
        ViewModelFactoryHolder.create(ProfileViewModel::class.java, extras)
    }
    val userViewModel: SearchViewModel by activityViewModels()


    val sectionsAdapter: ItemHolder by lazy {
        ItemHolder(
            MenuItemClickAdapter(
                this
            ))
    }
    val searchResultsAdapter: MenuAdapter by lazy {
        MenuAdapter(
            ArticleClickAdapter(this),
            ArticleTopicClickAdapter(this),
            ArticleBookmarkClickAdapter(this),
            SponsorClickAdapter(this),
            EmptyArticleItemBinder
        )
    }

    override fun createBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): ViewBinding =
        MenuFragmentBinding.bind(
            inflater.inflate(
                R.layout.menu_fragment,
                viewGroup,
                false,
            )
        )

    override fun onResume() {
        super.onResume()
        TrackerManager.trackMenu()
        userViewModel.saveSearchHistory(true)
        menuViewModel.refreshProfile(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding<MenuFragmentBinding>().menuSearchResultsRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = searchResultsAdapter
            addOnScrollListener(
                GridScrollListener(
                    onLoadMoreListener = MenuSearchLoadMoreReference(userViewModel)
                )
            )
        }

        binding<MenuFragmentBinding>().menuSearchInputEditText.addTextChangedListener(
            MenuSearchTextWatcher(
                this
            )
        )

        binding<MenuFragmentBinding>().menuRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The decoration reads sectionsAdapter, so it must be the same instance set as the
            // adapter.
            addItemDecoration(ItemHolder.SectionDecoration(requireContext(), sectionsAdapter))
            adapter = sectionsAdapter
        }

        // All flows are collected through one collectWhileStarted call.
        collectWhileStarted(
            {
                searchViewModel.uiStateFlow.collect(::onMenuUpdate)
            }, {
                searchViewModel.eventFlow.collect(::onMenuError)
            }, {
                menuViewModel.profileFlow.collect(::onProfileUpdate)
            }, {
                menuViewModel.refreshEventFlow.collect(::onProfileError)
            }, {
                combine(
                    userViewModel.state,
                    userViewModel.refreshingFlow
                ) { searchState, refreshingState ->
                    searchState to refreshingState
                }.collect { (searchState, favoritesIds) ->
                    when {
                        // The initial state always shows the menu list.
                        searchState.isInitial -> {
                            showMenuList()
                        }
                        // Reached when results exist or paging has ended, which includes a
                        // finished search with no results.
                        searchState.fullList.isNotEmpty() || !searchState.hasNext -> {
                            binding<MenuFragmentBinding>().menuRecyclerView.visibility = View.GONE

                            // Only Article2 rows are compared, so a Header or EmptyItem row never
                            // makes the lists differ.
                            val currentArticles = searchResultsAdapter.items.filterIsInstance<MenuAdapter.Item.Article2>().map { it.article }
                            // Rebuild the rows only when the article list itself changed.
                            // Otherwise only bookmark flags are patched, so that, say, bookmarking
                            // the article at index 2 redraws just row 2.
                            if (searchState.fullList != currentArticles) {
                                searchResultsAdapter.items.clear()
                                searchResultsAdapter.items.addAll(searchState.fullList.map {
                                    MenuAdapter.Item.Article2(
                                        it,
                                        favoritesIds.contains(it.id)
                                    )
                                })
                                // An empty list gets the EmptyItem placeholder instead of showing
                                // nothing.
                                if (searchResultsAdapter.items.isEmpty()) {
                                    searchResultsAdapter.items.add(MenuAdapter.Item.EmptyItem)
                                }
                                searchResultsAdapter.notifyDataSetChanged()
                            } else {
                                searchResultsAdapter.items.forEachIndexed { index, item ->
                                    if (item is MenuAdapter.Item.Article2 && item.bookmarked != favoritesIds.contains(item.article.id)) {
                                        searchResultsAdapter.items[index] = MenuAdapter.Item.Article2(
                                            article = item.article,
                                            bookmarked = favoritesIds.contains(item.article.id)
                                        )
                                        searchResultsAdapter.notifyItemChanged(index)
                                    }
                                }
                            }

                            // Also covers an empty result while the adapter holds only a Header.
                            // No Article2 rows means currentArticles is empty and equals fullList,
                            // so the branch above leaves the Header, and it is swapped for
                            // EmptyItem here.
                            if (searchState.fullList.isEmpty()) {
                                searchResultsAdapter.items.clear()
                                searchResultsAdapter.items.add(MenuAdapter.Item.EmptyItem)
                                searchResultsAdapter.notifyDataSetChanged()
                            }
                            binding<MenuFragmentBinding>().menuSearchResultsRecyclerView.visibility =
                                View.VISIBLE

                            // The flag stays false until the next onResume sets it back to true.
                            userViewModel.saveSearchHistory(false)
                        }
                        else -> {
                            if (searchState.loading) {
                                binding<MenuFragmentBinding>().menuRecyclerView.visibility =
                                    View.GONE
                                binding<MenuFragmentBinding>().menuSearchResultsRecyclerView.visibility =
                                    View.VISIBLE

                                // showEmpty makes this run once per loading phase. Items matching
                                // NonArticleFilter are dropped first, so only one Header is added.
                                if (!searchResultsAdapter.showEmpty) {
                                    searchResultsAdapter.showEmpty = true
                                    searchResultsAdapter.items.removeIf(NonArticleFilter::filter)
                                    searchResultsAdapter.items.add(MenuAdapter.Item.Header)
                                    searchResultsAdapter.notifyDataSetChanged()
                                }
                            } else {
                                showMenuList()
                            }
                        }
                    }
                }
            }, {
                userViewModel.searchQueryFlow.collect(::updateSearchInputIfNeeded)
            }, {
                userViewModel.pendingStateFlow.collect(::onSingleArticleFound)
            }
        )

        searchViewModel.loadMenu()

        // Only applies when a profile is already present at view creation.
        if (menuViewModel.profileFlow.value != null) userViewModel.setSearchActive(true)

        binding<MenuFragmentBinding>().menuFragmentSubscriptionButton.setOnClickListener(
            this::openSubscription
        )
    }

    private fun onMenuUpdate(state: LoadableState<List<MenuSectionEntity>>) {
        // Null or empty data leaves the current menu list and its visibility unchanged.
        if (state.data != null && state.data.isNotEmpty()) {
            binding<MenuFragmentBinding>().menuRecyclerView.visibility = View.VISIBLE
            sectionsAdapter.setSectionsList(state.data)
        }
    }

    private fun onMenuError(error: Throwable) {
        ErrorDialogs.show(
            requireContext(),
            error,
            mapOf(ErrorDialogs.alwaysTrue to getString(R.string.menu_fragment_noMenuError)),
            getString(R.string.menu_fragment_noMenuError_close),
            MenuFinishActivity(this),
            null
        )
    }

    private fun onProfileUpdate(user: ProfileEntity?) {
        // The call-to-action is hidden only for a subscribed user. A null profile keeps it
        // visible.
        binding<MenuFragmentBinding>().menuFragmentSubscriptionCtaContainer.isGone =
            user?.isSubscribed() == true
        binding<MenuFragmentBinding>().menuFragmentSubscriptionButton.setOnClickListener {
            openSubscription(it)
        }
    }

    /**
     * A null error means there is nothing to report.
     */
    private fun onProfileError(error: Throwable?) {
        if (error != null) {
            // An expired session offers to log in again, any other error is shown inline
            if ((error as? ApiException)?.reason == ApiException.Reason.SESSION_EXPIRED) {
                ErrorDialogs.show(
                    requireContext(),
                    error,
                    null,
                    getString(R.string.logInFragment_logInButton_label),
                    MenuLogInAction(this),
                    MenuClearLastConnectedUser(this)
                )
            } else {
                ErrorDialogs.showInlineError(binding<MenuFragmentBinding>().root, error)
            }
        }
    }

    private fun updateSearchInputIfNeeded(query: String?) {
        // Skipped when the text already matches, so the text watcher is not fired again and the
        // cursor is not moved. A null query puts the cursor at 0.
        if (query != binding<MenuFragmentBinding>().menuSearchInputEditText.text.toString()) {
            binding<MenuFragmentBinding>().menuSearchInputEditText.setText(query)
            binding<MenuFragmentBinding>().menuSearchInputEditText.setSelection(query?.length ?: 0)
        }
    }

    // As soon as we get the article we start the ArticlesActivity and clear the state value
    private fun onSingleArticleFound(article: ArticleDetailsEntity?) {
        if (article != null) {
            val context = requireContext()
            val articles = listOf(article)
            val intent = Intent(context, ArticlesActivity::class.java)
                .putExtra("ArticleActivity.EXTRA_ARTICLE_INDEX", 0)
            // A fresh key per launch keeps each launch's cache entry separate. The entry key is
            // the UUID followed by "ArticleDetailsEntity".
            val dataBufferKey = UUID.randomUUID().toString()
            val registeredCaches = CacheRegistry.caches
            val articlesCache = CacheRegistry.Companion.ArticlesCache
            // The cache is registered only once, however many articles are opened.
            if (!registeredCaches.contains(articlesCache)) {
                registeredCaches.add(articlesCache)
            }
            articlesCache.entry(dataBufferKey + ArticleDetailsEntity::class.java.simpleName).set(articles)
            intent.putExtra("ArticleActivity.EXTRA_DATA_BUFFER_KEY", dataBufferKey)
            launchActivity(context, intent, true)
            // Without this, the same article could be delivered again when the flow is collected
            // anew, launching the activity twice.
            userViewModel.clearPendingState()
        }
    }

    /**
     * Search results are emptied so a later search starts from an empty adapter.
     */
    fun showMenuList() {
        binding<MenuFragmentBinding>().menuRecyclerView.visibility = View.VISIBLE
        searchResultsAdapter.items.clear()
        searchResultsAdapter.notifyDataSetChanged()
        binding<MenuFragmentBinding>().menuSearchResultsRecyclerView.visibility = View.GONE
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

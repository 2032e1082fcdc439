/*
 * Shows a menu screen that switches between a list of menu sections and a list of search results.
 * Three view models feed it: searchViewModel's uiState fills the sections list, menuViewModel's
 * profile decides whether the subscription prompt is shown, and userViewModel's search state,
 * combined with its refreshing flow, decides which list is visible and what the results adapter
 * holds. Every flow is collected from onViewCreated, so each handler runs against an existing
 * binding, and the menu load is requested only after collection is set up. Errors go to dialogs or
 * an inline message, while a submitted query or a single found article opens another activity.
 */
package fr.torrolix.midezo.clone.ui.menu

import app.universe.binding.MenuFragmentBinding
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import fr.torrolix.midezo.clone.ui.chat.ChatAIActivity
import androidx.core.view.isGone
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import com.midezo.kmm.logic.article.ArticleDetailsEntity
import com.midezo.kmm.logic.menu.MenuSectionEntity
import com.midezo.kmm.logic.user.ProfileEntity
import app.menu.MenuClearLastConnectedUser
import app.menu.MenuFinishActivity
import app.menu.MenuLogInAction
import app.menu.MenuSearchLoadMoreReference
import app.menu2.SearchTextWatcher as MenuSearchTextWatcher
import app.menu2.MenuViewModel
import app.menu.SearchViewModel
import fr.torrolix.corsematin.R
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import app.menu2.ItemHolder
import menu.MenuAdapter
import menu.NonArticleFilter
import app.deeplink.ErrorDialogs
import app.deeplink.ViewModelFactoryHolder
import app.deeplink.repeatWhenStarted as collectWhileStarted
import app.common.IntentHelper
import kotlinx.coroutines.flow.combine
import grid.GridScrollListener
import screen.BaseFragment
import ui.state.MenuState
import screen.ProfileViewModel
import api.ApiException
import app.tracking.TrackerManager
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity

class MenuFragment : BaseFragment<MenuFragmentBinding>() {

    /**
     * Fragment-scoped through viewModels(); it supplies the menu sections and the menu error
     * events.
     */
    val searchViewModel: MenuViewModel by viewModels()
    /**
     * Built lazily on first access by ViewModelFactoryHolder, with the application passed in the
     * creation extras, so it must first be read while the fragment is attached, as requireActivity
     * throws otherwise.
     */
    val menuViewModel: ProfileViewModel by lazy {
        val extras = MutableCreationExtras()
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = requireActivity().application
        ViewModelFactoryHolder.create(ProfileViewModel::class.java, extras)
    }
    /**
     * Activity-scoped through activityViewModels(), so its search state is shared with the hosting
     * activity rather than tied to this fragment.
     */
    val userViewModel: SearchViewModel by activityViewModels()


    /**
     * The same lazy instance serves as the adapter and as the source for the section decoration in
     * onViewCreated.
     */
    val sectionsAdapter: ItemHolder by lazy {
        ItemHolder(
            MenuItemClickAdapter(
                this
            ))
    }
    /**
     * Built once on first use; its items list is changed in place by the search collector below,
     * which then notifies the adapter itself.
     */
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
    ): MenuFragmentBinding =
        MenuFragmentBinding.bind(
            inflater.inflate(
                R.layout.menu_fragment,
                viewGroup,
                false,
            )
        )

    /**
     * Runs on every resume: it tracks the screen, calls saveSearchHistory(true) and refreshes the
     * profile. The results branch of the search collector later calls saveSearchHistory(false).
     */
    override fun onResume() {
        super.onResume()
        TrackerManager.trackMenu()
        userViewModel.saveSearchHistory(true)
        menuViewModel.refreshProfile(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.menuSearchResultsRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = searchResultsAdapter
            // Scrolling the results list hands load-more requests to userViewModel through
            // MenuSearchLoadMoreReference.
            addOnScrollListener(
                GridScrollListener(
                    onScrolled = MenuSearchLoadMoreReference(userViewModel)
                )
            )
        }

        binding.menuSearchInputEditText.addTextChangedListener(
            MenuSearchTextWatcher(
                this
            )
        )
        // The keyboard's search key hands the query on to the AI chat as its prompt.
        binding.menuSearchInputEditText.setOnEditorActionListener { field, actionId, _ ->
            val query = field.text.toString().trim()
            // Returning false leaves the action unhandled. For example, a field holding only
            // spaces trims to an empty query, so nothing opens.
            if (actionId != EditorInfo.IME_ACTION_SEARCH || query.isEmpty()) return@setOnEditorActionListener false
            IntentHelper.startActivity(requireContext(), ChatAIActivity.createIntent(requireContext(), query), false)
        }

        binding.menuRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(ItemHolder.SectionDecoration(requireContext(), sectionsAdapter))
            adapter = sectionsAdapter
        }

        // Each block collects one flow while the fragment is started.
        collectWhileStarted(
            {
                searchViewModel.uiState.collect(::onMenuUpdate)
            }, {
                // Each event is cast to Throwable before it reaches onMenuError, so the cast
                // throws if an event is anything else.
                searchViewModel.eventsFlow.collect { onMenuError(it as Throwable) }
            }, {
                menuViewModel.profileFlow.collect(::onProfileUpdate)
            }, {
                menuViewModel.errorFlow.collect(::onProfileError)
            }, {
                // The combined pair is emitted whenever either flow emits, once both have produced
                // a value.
                combine(
                    userViewModel.state,
                    userViewModel.refreshingFlow
                ) { searchState, refreshingState ->
                    searchState to refreshingState
                }.collect { (searchState, favoritesIds) ->
                    when {
                        // An initial search state shows the sections list and empties the results.
                        searchState.isInitial -> {
                            showMenuList()
                        }
                        // Results are shown when there are articles or no further page. For
                        // example, an empty list with hasNext false ends in a list holding only a
                        // DividerItem.
                        searchState.fullList.isNotEmpty() || !searchState.hasNext -> {
                            binding.menuRecyclerView.visibility = View.GONE

                            // The article items already shown are compared with the new list, so
                            // identical results skip the full rebuild.
                            val currentArticles = searchResultsAdapter.items.filterIsInstance<MenuAdapter.MenuItem.Article>().map { it.article }
                            if (searchState.fullList != currentArticles) {
                                searchResultsAdapter.items.clear()
                                // Each article's bookmark flag comes from whether the second
                                // combined value contains its id.
                                searchResultsAdapter.items.addAll(searchState.fullList.map {
                                    MenuAdapter.MenuItem.Article(
                                        it,
                                        favoritesIds.contains(it.id)
                                    )
                                })
                                // An empty result keeps a single DividerItem so the list is not
                                // left blank.
                                if (searchResultsAdapter.items.isEmpty()) {
                                    searchResultsAdapter.items.add(MenuAdapter.MenuItem.DividerItem)
                                }
                                searchResultsAdapter.notifyDataSetChanged()
                            } else {
                                // With unchanged articles, only items whose bookmark flag differs
                                // are replaced, and each is refreshed at its own index.
                                searchResultsAdapter.items.forEachIndexed { index, item ->
                                    if (item is MenuAdapter.MenuItem.Article && item.bookmark != favoritesIds.contains(item.article.id)) {
                                        searchResultsAdapter.items[index] = MenuAdapter.MenuItem.Article(
                                            article = item.article,
                                            bookmark = favoritesIds.contains(item.article.id)
                                        )
                                        searchResultsAdapter.notifyItemChanged(index)
                                    }
                                }
                            }

                            // An empty list is reset again to just the divider after either path
                            // above.
                            if (searchState.fullList.isEmpty()) {
                                searchResultsAdapter.items.clear()
                                searchResultsAdapter.items.add(MenuAdapter.MenuItem.DividerItem)
                                searchResultsAdapter.notifyDataSetChanged()
                            }
                            binding.menuSearchResultsRecyclerView.visibility =
                                View.VISIBLE

                            userViewModel.saveSearchHistory(false)
                        }
                        else -> {
                            // This branch is reached when there are no articles yet and more pages
                            // exist. While loading, the results list is shown with a SponsorItem
                            // in place of the items matched by NonArticleFilter. The isLoading
                            // check keeps repeated emissions from adding it again.
                            if (searchState.loading) {
                                binding.menuRecyclerView.visibility =
                                    View.GONE
                                binding.menuSearchResultsRecyclerView.visibility =
                                    View.VISIBLE

                                if (!searchResultsAdapter.isLoading) {
                                    searchResultsAdapter.isLoading = true
                                    searchResultsAdapter.items.removeAll(NonArticleFilter())
                                    searchResultsAdapter.items.add(MenuAdapter.MenuItem.SponsorItem)
                                    searchResultsAdapter.notifyDataSetChanged()
                                }
                            } else {
                                showMenuList()
                            }
                        }
                    }
                }
            }, {
                // Query changes coming from the view model are written back to the input field.
                userViewModel.searchQueryFlow.collect(::updateSearchInputIfNeeded)
            }, {
                userViewModel.pendingStateFlow.collect(::onSingleArticleFound)
            }
        )

        // Requested after the collectors are registered, so the resulting uiState reaches
        // onMenuUpdate.
        searchViewModel.loadMenu()

        // Search is activated here only if a profile is already held when the view is created.
        if (menuViewModel.profileFlow.value != null) userViewModel.setSearchActive(true)

        binding.menuFragmentSubscriptionButton.setOnClickListener(
            this::openSubscription
        )
    }

    /**
     * Null or empty data leaves the sections list as it is. Entries that are not MenuSectionEntity
     * are dropped before the adapter receives them.
     */
    private fun onMenuUpdate(state: MenuState) {
        if (state.data != null && state.data.isNotEmpty()) {
            binding.menuRecyclerView.visibility = View.VISIBLE
            sectionsAdapter.setSectionsList(state.data.filterIsInstance<MenuSectionEntity>())
        }
    }

    /**
     * Any error shows the no-menu message, and its close action is MenuFinishActivity.
     */
    private fun onMenuError(error: Throwable) {
        ErrorDialogs.showError(
            requireContext(),
            error,
            mapOf(ErrorDialogs.alwaysTrue to getString(R.string.menu_fragment_noMenuError)),
            getString(R.string.menu_fragment_noMenuError_close),
            MenuFinishActivity(this),
            null
        )
    }

    /**
     * The subscription prompt is hidden only for a non-null user with an active subscription. A
     * null user keeps it visible.
     */
    private fun onProfileUpdate(user: ProfileEntity?) {
        binding.menuFragmentSubscriptionCtaContainer.isGone =
            user?.hasActiveSubscription() == true
        binding.menuFragmentSubscriptionButton.setOnClickListener {
            openSubscription(it)
        }
    }

    /**
     * A null error means there is nothing to show.
     */
    private fun onProfileError(error: Throwable?) {
        if (error != null) {
            // An expired session offers to log in again, any other error is shown inline
            if ((error as? ApiException)?.kind == ApiException.Kind.SESSION_EXPIRED) {
                ErrorDialogs.showError(
                    requireContext(),
                    error,
                    null,
                    getString(R.string.logInFragment_logInButton_label),
                    MenuLogInAction(this),
                    MenuClearLastConnectedUser(this)
                )
            } else {
                ErrorDialogs.showInlineError(binding.root, error)
            }
        }
    }

    /**
     * Text is replaced only when it differs, so typing that already matches the query does not
     * reset the caret or feed the text watcher again. The caret goes to the end of the query, or
     * to 0 for null.
     */
    private fun updateSearchInputIfNeeded(query: String?) {
        if (query != binding.menuSearchInputEditText.text.toString()) {
            binding.menuSearchInputEditText.setText(query)
            binding.menuSearchInputEditText.setSelection(query?.length ?: 0)
        }
    }

    // As soon as we get the article we start the ArticlesActivity and clear the state value
    private fun onSingleArticleFound(article: ArticleDetailsEntity?) {
        if (article != null) {
            val context = requireContext()
            val intent = Intent(context, ArticlesActivity::class.java)
                .putExtra(ArticlesActivity.IntentFactory.EXTRA_ARTICLE_ID, article.id)
            IntentHelper.startActivity(context, intent, true)
            // Clearing the pending value after starting the activity keeps the same article from
            // being handled twice by this collector.
            userViewModel.clearPendingState()
        }
    }

    /**
     * Shows the sections list and empties the results adapter before hiding its list, so stale
     * results are not shown on the next search.
     */
    fun showMenuList() {
        binding.menuRecyclerView.visibility = View.VISIBLE
        searchResultsAdapter.items.clear()
        searchResultsAdapter.notifyDataSetChanged()
        binding.menuSearchResultsRecyclerView.visibility = View.GONE
    }

    /** The subscribe call: the paywall opens as a modal. */
    fun openSubscription(view: View) {
        // The click is tracked before the plan screen is started.
        TrackerManager.trackMenuSubscribeClick()
        val context = requireContext()
        IntentHelper.startActivity(context, FentenoPlanActivity.createIntent(context, "default", true, false), true)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

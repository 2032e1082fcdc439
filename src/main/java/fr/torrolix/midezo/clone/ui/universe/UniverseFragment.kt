/*
 * Shows a topic's blocks in a swipe-to-refresh list, either standing alone with a topic from its
 * arguments or nested in the home pager with an index and topics from the parent's HomeViewModel.
 * The universe view model supplies the current topic and a state holding blocks and a loading
 * flag. These are combined with the set of bookmarked article ids, and the adapter's whole item
 * list is rebuilt through buildList on every change. Profile emissions refresh the bookmarks, and
 * events from the universe and favorites view models go to error dialogs.
 */
package fr.torrolix.midezo.clone.ui.universe

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.deeplink.ErrorDialogs
import app.deeplink.ViewModelFactoryHolder
import app.deeplink.launchInLifecycle
import app.deeplink.repeatWhenStarted
import app.universe.EnableAction
import app.universe.ReturnOne
import app.universe.ToggleRefreshAction
import app.universe.UniverseViewModel
import app.universe.binding.UniverseFragmentBinding
import app.universe.UniverseAdapter
import app.callbacks.RefreshCallbacks
import app.callbacks.TopicsUpdateCollector
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.topic.isSlider
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import favorites.FavoriteArticlesViewModel
import fr.torrolix.corsematin.R
import fr.priralin.kmm.core.cache.CacheException
import grid.GridScrollListener
import home.HomeViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import screen.BaseFragment
import screen.ProfileViewModel
import viewstate.UniverseState

/**
 * Fragment showing a topic page for universe content.
 */
class UniverseFragment : BaseFragment<UniverseFragmentBinding>() {

    /** A premium CTA cell's tap (PremiumCtaViewHolder). */
    fun interface PremiumCtaClickListener { fun invoke(cta: UniverseBlockEntity.Cta) }
    /**
     * A missing argument or a missing fragment bundle both give -1, and isNested treats -1 as
     * standing alone. Any index of 0 or more means the page lives in the pager.
     */
    private val index by lazy { arguments?.getInt(ARG_INDEX, -1) ?: -1 }
    private val topic by lazy {
        arguments?.let {
            when {
                // From API 33 the typed overload is used. Older releases use the untyped call with
                // a safe cast, so a value of another type yields null instead of throwing.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> it.getSerializable(ARG_TOPIC, TopicEntity::class.java)
                else -> it.getSerializable(ARG_TOPIC) as? TopicEntity
            }
        }
    }
    private val isNested by lazy { index > -1 }
    /**
     * When nested, the HomeViewModel is scoped to the parent fragment so all pages share the
     * pager's instance. A standalone page gets its own instance.
     */
    private val homeViewModel: HomeViewModel by viewModels({ if (isNested) requireParentFragment() else this })
    private val universeViewModel: UniverseViewModel by viewModels()
    private val favoritesViewModel: FavoriteArticlesViewModel by viewModels()
    /**
     * The view model is built lazily through the factory holder, with the application put in the
     * creation extras. The first access therefore needs an attached activity, since
     * requireActivity throws otherwise.
     */
    internal val profileViewModel: ProfileViewModel by lazy {
        ViewModelFactoryHolder.create(
            ProfileViewModel::class.java,
            MutableCreationExtras().apply {
                set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, requireActivity().application)
            }
        )
    }
    /**
     * Each callback wraps this fragment, so clicks reach back into the fragment's view models. It
     * is lazy so the adapter is only built on first use from onViewCreated.
     */
    private val universeAdapter: UniverseAdapter by lazy {
        UniverseAdapter(
            ArticleClickFunction(this),
            SeeMoreFunction(this),
            ArticleTopicClickFunction(this),
            ArticleBookmarkFunction(this),
            RefreshFunction(this),
            CtaClickFunction(this),
            AdvertisingClickFunction(this),
            PremiumCtaClickFunction(this),
            SponsorClickFunction(this),
            CitiesClickFunction(this),
        )
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): UniverseFragmentBinding =
        UniverseFragmentBinding.inflate(inflater, container, false)

    override fun onResume() {
        super.onResume()
        // Favorites are only refreshed when a profile is present. A standalone page passes true
        // and a nested one passes false.
        if (profileViewModel.profileFlow.value != null) {
            favoritesViewModel.refreshFavorites(!isNested)
        }
        // Because && binds tighter than ||, this reads as (nested and selected) or standalone. For
        // example, page 2 in the pager applies the profile only while selectedIndex is 2, while a
        // standalone page always does.
        if (isNested && homeViewModel.selectedIndex.value == index || !isNested) {
            universeViewModel.applyProfile(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is forced non-null here, so this block relies on being run between view
        // creation and view destruction.
        with(binding!! as UniverseFragmentBinding) {
            swipeRefresh.setOnRefreshListener(RefreshCallbacks(this@UniverseFragment))
            topicRecyclerView.apply {
                adapter = universeAdapter
                layoutManager = LinearLayoutManager(requireContext())
                addItemDecoration(UniverseAdapter.SpaceItemDecoration(context))
                // Two scroll listeners each receive the fragment. The first triggers
                // ToggleRefreshAction, and the second is keyed to the START direction with
                // ReturnOne and triggers EnableAction.
                addOnScrollListener(GridScrollListener(onScrolled = ToggleRefreshAction(this@UniverseFragment)))
                addOnScrollListener(
                    GridScrollListener(
                        ReturnOne,
                        key = GridScrollListener.Direction.START,
                        onScrolled = EnableAction(this@UniverseFragment)
                    )
                )
            }
        }

        // The three collectors run while the view is started and restart after each stop and
        // start.
        repeatWhenStarted(
            { universeAdapter.observe() },
            { universeViewModel.observe() },
            { favoritesViewModel.observe() }
        )
        // Each topic emission sets the page background: grey_6 for a slider topic, transparent
        // otherwise or when the topic is null. A non-null topic also re-applies the profile with
        // false.
        launchInLifecycle {
            universeViewModel.topicFlow.collect {
                (binding!! as UniverseFragmentBinding).root.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (it?.isSlider == true) R.color.grey_6 else R.color.transparent
                    )
                )

                if (it != null) {
                    universeViewModel.applyProfile(false)
                }
            }
        }
        // A log-in or a logout made elsewhere changes the bookmarks that the cards tick (none without a user).
        launchInLifecycle { profileViewModel.profileFlow.drop(1).collect { favoritesViewModel.refreshFavorites(false) } }
        // A nested page follows the home's topic list through TopicsUpdateCollector. A standalone
        // page pushes its argument topic once, and does nothing if that topic is absent.
        if (isNested) {
            repeatWhenStarted({ homeViewModel.topics.collect(TopicsUpdateCollector(this)) })
        } else {
            topic?.run(universeViewModel::onTopicChanged)
        }
    }

    /**
     * combine emits only after all three flows have emitted once, then again on each later change
     * from any of them. Every emission rebuilds the adapter contents.
     */
    private suspend fun UniverseAdapter.observe() =
        combine(
            universeViewModel.topicFlow,
            universeViewModel.state,
            favoritesViewModel.favoritesFlow
        ) { topic, state, bookmarks -> onStateChanged(topic, state, bookmarks) }.collect()

    // Report failures emitted by the view model to the user
    private suspend fun UniverseViewModel.observe(): Unit =
        eventFlow.collect(::onError)

    /**
     * Favorites failures share the same error path as the universe view model.
     */
    private suspend fun FavoriteArticlesViewModel.observe(): Unit =
        eventFlow.collect(::onError)

    /**
     * Flattens blocks into adapter items. index refers to the input list, so the previous- and
     * next-block look-ups below see blocks, not produced items.
     */
    private fun buildList(list: List<UniverseBlockEntity>, bookmarks: Set<String>) =
        mutableListOf<UniverseAdapter.UniverseItem<*>>().apply {
            list.forEachIndexed { index, block ->
                when (block) {
                    is UniverseBlockEntity.Cta -> when (block.type.ordinal) {
                        0 -> add(UniverseAdapter.UniverseItem.CtaCruncheItem(block))
                        1 -> add(UniverseAdapter.UniverseItem.CtaItem(block))
                        2 -> add(UniverseAdapter.UniverseItem.PremiumCtaItem(block))
                    }

                    is UniverseBlockEntity.Advertising -> add(UniverseAdapter.UniverseItem.AdvertisingItem(block))

                    is UniverseBlockEntity.ArticlesContainer -> addAll(buildList<UniverseAdapter.UniverseItem<*>> {
                        // The container's heading row is added only for a non-null, non-empty
                        // title. Its articles are added either way.
                        if (!block.title.isNullOrEmpty()) {
                            add(UniverseAdapter.UniverseItem.ArticlesContainerItem(block))
                        }

                        println("CONTAINER ${block.title} ${block.articles.size}")

                        // Inside a container, ordinals 2, 3 and any not listed fall back to
                        // ArticleItem. No live item is built here.
                        addAll(block.list.map { article ->
                            val isBookmarked = bookmarks.contains(article.article.id)
                            when (article.kind.ordinal) {
                                0, 1, 6 -> UniverseAdapter.UniverseItem.ArticleLargeItem(article, isBookmarked)
                                4 -> UniverseAdapter.UniverseItem.ArticleLargeVideoItem(article, isBookmarked)
                                5 -> UniverseAdapter.UniverseItem.ArticleSmallVideoItem(article, isBookmarked)
                                7 -> UniverseAdapter.UniverseItem.ArticleDividerItem(article, isBookmarked)
                                else -> UniverseAdapter.UniverseItem.ArticleItem(article, isBookmarked)
                            }
                        })
                    })

                    is UniverseBlockEntity.Article -> when (block.kind.ordinal) {
                        // For a top-level article, an ordinal outside 0 to 7 matches no branch and
                        // adds no item.
                        0, 1, 6 ->
                            add(UniverseAdapter.UniverseItem.ArticleLargeItem(block, bookmarks.contains(block.article.id)))

                        2 ->
                            add(UniverseAdapter.UniverseItem.ArticleItem(block, bookmarks.contains(block.article.id)))

                        // isComing is true only when the block just before is an Article of kind
                        // LIVE_SHORT. At index 0, getOrNull(-1) gives null and so false.
                        3 -> {
                            val otherLiveBlock = list.getOrNull(index - 1) as? UniverseBlockEntity.Article
                            val isComing = otherLiveBlock?.kind == UniverseBlockEntity.Article.Kind.LIVE_SHORT
                            add(
                                UniverseAdapter.UniverseItem.ArticleLiveItem(
                                    block,
                                    isComing,
                                    bookmarks.contains(block.article.id)
                                )
                            )
                        }

                        4 -> add(
                            UniverseAdapter.UniverseItem.ArticleLargeVideoItem(block, bookmarks.contains(block.article.id))
                        )

                        5 -> add(
                            UniverseAdapter.UniverseItem.ArticleSmallVideoItem(block, bookmarks.contains(block.article.id))
                        )

                        7 ->
                            add(UniverseAdapter.UniverseItem.ArticleDividerItem(block, bookmarks.contains(block.article.id)))
                    }

                    is UniverseBlockEntity.Topics -> add(UniverseAdapter.UniverseItem.TopicsItem(block))

                    is UniverseBlockEntity.ScoreBoard -> add(UniverseAdapter.UniverseItem.ScoreBoardItem(block))

                    is UniverseBlockEntity.CityTitle -> add(UniverseAdapter.UniverseItem.CityTitleItem(block))

                    is UniverseBlockEntity.SponsorHeader -> add(UniverseAdapter.UniverseItem.SponsorHeaderItem(block))

                    else -> Unit
                }

                // Add a divider between some neighbouring blocks
                val nextUniverseBlock = list.getOrNull(index + 1) ?: return@forEachIndexed
                // Sponsors are read only from Article blocks, so containers and other blocks
                // always count as unsponsored.
                val currentSponsor = (block as? UniverseBlockEntity.Article)?.article?.sponsor
                val nextSponsor = (nextUniverseBlock as? UniverseBlockEntity.Article)?.article?.sponsor

                /**
                 * Should show a divider only if:
                 *  1. Neither block is sponsored
                 *  2. Neither is a HIGHLIGHT container
                 *  and one of:
                 *  3. Elements are both containers
                 *  4. Element is a container and the next one is an article
                 *  5. Element is an article and the next one is a container
                 */
                val currContainer = block as? UniverseBlockEntity.ArticlesContainer
                val nextContainer = nextUniverseBlock as? UniverseBlockEntity.ArticlesContainer
                // Example: a container of style other than HIGHLIGHT followed by an unsponsored
                // article gives a divider. Two articles in a row give none, and a HIGHLIGHT
                // container on either side blocks it. The last block never gets one, since it has
                // no next block and returns earlier.
                val shouldShowDivider = (
                        currentSponsor == null && nextSponsor == null
                                && currContainer?.style != UniverseBlockEntity.ArticlesContainer.Style.HIGHLIGHT
                                && (
                                (currContainer != null && nextContainer != null)
                                        || (currContainer != null && nextUniverseBlock is UniverseBlockEntity.Article
                                        && currContainer.style != UniverseBlockEntity.ArticlesContainer.Style.HIGHLIGHT)
                                        || (block is UniverseBlockEntity.Article && nextContainer != null)
                                )
                                && nextContainer?.style != UniverseBlockEntity.ArticlesContainer.Style.HIGHLIGHT
                        )
                if (shouldShowDivider) {
                    add(UniverseAdapter.UniverseItem.DividerItem)
                }
            }
        }

    /**
     * Redraws the adapter from the latest topic, state and bookmarks, and mirrors the loading flag
     * on the refresh spinner.
     */
    private fun UniverseAdapter.onStateChanged(
        topic: TopicEntity?,
        state: UniverseState,
        bookmarks: Set<String>
    ) {
        // With no topic yet, the current items are kept and nothing is redrawn.
        if (topic == null) return

        with(items) {
            // The list is replaced rather than diffed. Clearing first keeps items from the
            // previous state out of the list.
            clear()
            // A slider topic starts with a header row. A loader row is only added for a non-slider
            // MAIN topic while loading.
            if (topic.isSlider) add(UniverseAdapter.UniverseItem.HeaderItem())
            addAll(buildList(state.items, bookmarks))
            if (!topic.isSlider && topic.type == TopicEntity.Type.MAIN && state.isLoading) add(UniverseAdapter.UniverseItem.LoaderItem())
            // An empty, finished state shows the promo item, which also covers a load that
            // returned nothing.
            if (state.items.isEmpty() && !state.isLoading) add(UniverseAdapter.UniverseItem.PremiumPromoItem)
        }

        // The whole list is replaced, so the full dataset is rebound.
        notifyDataSetChanged()

        // Start showing refresh placeholder when loading
        with(binding!! as UniverseFragmentBinding) {
            // When swipe-to-refresh is disabled, the spinner state is left untouched.
            if (swipeRefresh.isEnabled) {
                swipeRefresh.isRefreshing = state.isLoading
            }
        }
    }

    /**
     * A null event and a CacheException are dropped silently. Every other throwable is shown in an
     * error dialog.
     */
    private fun onError(exception: Throwable?) {
        val throwable = exception ?: return
        if (throwable is CacheException) return

        ErrorDialogs.showError(requireContext(), throwable)
    }

    /** The page's view model and bookmarks, as its click handlers name them. */
    val viewModel: UniverseViewModel get() = universeViewModel
    /**
     * Exposes the favorites view model to the click handlers that take this fragment.
     */
    internal val bookmarkViewModel: FavoriteArticlesViewModel get() = favoritesViewModel

    /** The page's place in the home's pager; -1 when the page stands alone. */
    fun topicIndex(): Int = index

    /** The home's dependencies of another version (prepareFromIndexSuspend); this page reads its parent's HomeViewModel. */
    val homeDependencies: Lazy<Any?> external get

    /**
     * Argument keys read by the lazy index and topic fields. Omitting ARG_INDEX makes the page
     * standalone.
     */
    companion object {
        const val ARG_TOPIC = "TopicFragment.ARG_TOPIC"
        const val ARG_INDEX = "TopicFragment.ARG_INDEX"
    }
}

/*
 * Shows the home screen, where a tab bar and a swipeable pager each hold one page per topic and
 * are kept in step with HomeViewModel's topic list and selected index. Topic updates resize the
 * pager adapter and rebuild the tabs. Tab selections write the position back through
 * TopicTabListener, and selectedIndex emissions move both the tabs and the pager via selectTab.
 * The nav bar shows the profile from a ProfileViewModel. Errors from both view models go to one
 * dialog handler. The adapter lives only between onViewCreated and onDestroyView, and topics and
 * the profile are reloaded on every resume.
 */
package fr.torrolix.midezo.clone.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import api.ApiException
import com.google.android.material.tabs.TabLayout
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.user.ProfileEntity
import app.deeplink.ButtonAccessibilityDelegate
import app.deeplink.ErrorDialogs
import app.deeplink.ViewModelFactoryHolder
import common.bindProfile
import common.bindTabs
import common.collectOnLifecycle
import app.universe.binding.HomeFragmentBinding
import fr.torrolix.corsematin.R
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment
import home.ClearLastUserAction
import home.HomeViewModel
import home.LogoutAction
import home.TopicPageChangeListener
import home.TopicTabInflater
import kotlinx.coroutines.flow.update
import app.tracking.TrackerManager
import screen.BaseFragment
import screen.ProfileViewModel

class HomeFragment : BaseFragment<HomeFragmentBinding>() {

    /**
     * Nullable because it lives only as long as the view; onTopicsUpdate reaches it through ?. so
     * an emission without a view changes nothing.
     */
    private var topicAdapter: TopicPagerAdapter? = null

    /**
     * Built on first access, which needs an attached activity; the extras give the factory the
     * Application instance under the standard AndroidViewModelFactory key.
     */
    private val universeViewModel by lazy {
        val extras = MutableCreationExtras()
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = requireActivity().application
        ViewModelFactoryHolder.create(ProfileViewModel::class.java, extras)
    }
    private val homeViewModel by viewModels<HomeViewModel>()
    /**
     * Lazy so that one listener instance is handed to every bindTabs call.
     */
    private val tabListener by lazy { TopicTabListener(homeViewModel) }


    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        HomeFragmentBinding.inflate(inflater, container, false)


    override fun onDestroyView() {
        // Both references are dropped before super.onDestroyView(), while binding is still read
        // here.
        topicAdapter = null
        binding.homeFragmentViewPager.adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning to the screen reloads topics and
        // the profile.
        homeViewModel.loadTopics()
        universeViewModel.refreshProfile(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.homeFragmentNavBar.apply {
            navBarLogo.setAccessibilityDelegate(ButtonAccessibilityDelegate())
            navBarLogo.setOnClickListener { navigateToFirstTopic() }
            navBarTitle.visibility = View.GONE
            navBarLogo.visibility = View.VISIBLE
            // Shows the nav bar with no profile until profileFlow emits one.
            bindProfile(null)
            navBarProfile.setOnClickListener(app.ui.wrappers.ActionClickListener(this, 1))
        }
        binding.homeFragmentAddTopicButton.setOnClickListener {
            startActivitySafety(AddTopicsActivity.getIntent(requireContext()))
        }

        topicAdapter = TopicPagerAdapter(this)
        binding.homeFragmentViewPager.apply {
            adapter = topicAdapter
            // Must run after the adapter is set, because it reaches into the pager's inner
            // RecyclerView.
            setupPager2Sensibility()
            isSaveEnabled = true
            // Keeps one built page on each side of the current one.
            offscreenPageLimit = 1
            registerOnPageChangeCallback(TopicPageChangeListener(this@HomeFragment))
        }

        // The last two collectors share onError, so errors from either view model open the same
        // dialogs.
        collectOnLifecycle(
            { homeViewModel.topics.collect(::onTopicsUpdate) },
            { homeViewModel.selectedIndex.collect(::onSelectedTopicUpdate) },
            { universeViewModel.profileFlow.collect(::onProfileUpdate) },
            { universeViewModel.errorFlow.collect(::onError) },
            { homeViewModel.errors.collect(::onError) }
        )
    }

    // Enlarges the touch slop of the pager's inner RecyclerView so that page swipes need a longer drag
    private fun ViewPager2.setupPager2Sensibility() {
        // Reads the pager's private field "mRecyclerView" as its inner RecyclerView. getDeclaredField
        // throws if no such field exists; only a value of another type makes this return quietly.
        val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        recyclerViewField.isAccessible = true
        // If the value is not a RecyclerView, the method returns and leaves the swipe sensitivity
        // unchanged.
        val recyclerView = recyclerViewField.get(this) as? RecyclerView ?: return
        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        val touchSlop = touchSlopField.get(recyclerView) as? Int ?: return
        // A slop of 10 becomes 80, so a swipe must travel eight times as far before the pager
        // takes it.
        touchSlopField.set(recyclerView, touchSlop * 8)
    }

    private fun navigateToFirstTopic() {
        selectTab(0)
    }

    fun selectTab(pageIndex: Int) {
        // An index with no tab gives null, so no tab is selected and nothing is tracked, but the
        // pager step below still runs.
        binding.homeFragmentTopicTabLayout.getTabAt(pageIndex)?.let { tab ->
            if (!tab.isSelected) {
                // This runs TopicTabListener.onTabSelected, which writes the position back into
                // the view model. The isSelected check keeps an already-selected tab from being
                // selected and tracked again.
                tab.select()
                // If the tab has no tag, the tracked value is the text "null".
                TrackerManager.tracker.trackBottomHeaderClick(tab.tag.toString())
            }
        }
        // The pager is moved only when it is elsewhere, with a smooth scroll.
        if (binding.homeFragmentViewPager.currentItem != pageIndex) {
            binding.homeFragmentViewPager.setCurrentItem(pageIndex, true)
        }
    }

    private fun onTopicsUpdate(topics: List<TopicEntity>) {
        topicAdapter?.apply {
            topicCount = topics.size
            // Refreshes every page, since the adapter has no per-item change information.
            notifyDataSetChanged()
        }
        // Takes the last MAIN topic; if topics 0 and 2 are MAIN it is 2, and with none it is -1.
        val indexOfMain = topics.indexOfLast { it.type == TopicEntity.Type.MAIN }

        binding.homeFragmentTopicTabLayout.bindTabs(
            listener = tabListener,
            topics = topics,
            inflater = TopicTabInflater(this, indexOfMain)
        )
        // With zero or one topic the tab bar is hidden.
        binding.homeFragmentTopicTabLayout.isVisible = topics.size > 1
    }

    private fun onSelectedTopicUpdate(index: Int) {
        selectTab(index)
    }

    private fun onProfileUpdate(profile: ProfileEntity?) {
        binding.homeFragmentNavBar.bindProfile(profile)
    }

    private fun onError(error: Throwable?) {
        // A null emission is ignored.
        if (error == null) return
        // Only an expired session gets the log-in label and the two user actions; every other
        // error, including non-API ones, gets the default dialog.
        if ((error as? ApiException)?.kind == ApiException.Kind.SESSION_EXPIRED) {
            ErrorDialogs.showError(
                requireContext(),
                error,
                null,
                getString(R.string.logInFragment_logInButton_label),
                ClearLastUserAction(this),
                LogoutAction(this)
            )
        } else {
            ErrorDialogs.showError(requireContext(), error)
        }
    }

    //<editor-fold desc="Custom view handling">
    class TopicTabListener(private val homeViewModel: HomeViewModel) : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab or a tab without a custom view returns here, before selectedIndexState is
            // updated.
            val context = tab?.customView?.context ?: return
            tab.customView?.findViewById<TextView>(R.id.topicBarSelectedTopicLabel)?.apply {
                setTextColor(ContextCompat.getColor(context, R.color.home_tab_selected))
            }
            homeViewModel.selectedIndexState.update { tab.position }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            val context = tab.customView?.context ?: return
            tab.customView?.findViewById<TextView>(R.id.topicBarSelectedTopicLabel)?.apply {
                setTextColor(ContextCompat.getColor(context, R.color.home_tab_unselected))
            }
        }

        /**
         * Reselecting the current tab does nothing.
         */
        override fun onTabReselected(tab: TabLayout.Tab?) = Unit
    }
    //</editor-fold>

    //<editor-fold desc="Pager handling">
    class TopicPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        /**
         * Starts at 1, so one page exists before the first topic list arrives.
         */
        var topicCount: Int = 1

        override fun getItemCount(): Int {
            return topicCount
        }

        override fun createFragment(position: Int): Fragment {
            // Each page is a new UniverseFragment that receives its position as an argument.
            return UniverseFragment().apply {
                arguments = bundleOf("TopicFragment.ARG_INDEX" to position)
            }
        }
    }
    //</editor-fold>

    /** Another version's home dependencies and the view model factory built on them; nothing here uses them. */
    external fun homeDependencies(): app.di.factory.HomeDependencies
    class HomeFragmentProvider(val dependencies: app.di.factory.HomeDependencies)
}

package fr.torrolix.midezo.clone.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.Fragment
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import androidx.navigation.get
import androidx.navigation.navOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.audio.AudioFragment
import fr.torrolix.midezo.clone.ui.home.HomeFragment
import fr.torrolix.midezo.clone.ui.menu.MenuFragment
import fr.torrolix.midezo.clone.ui.stories.StoriesActivity
import app.common.IntentHelper
import app.menu.SearchViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass
import screen.BaseActivity

/**
 * The app's main screen: a bottom menu over the pages of the app, opened on the page the intent
 * asks for. A page joins the menu once its screen is part of the app.
 */
class MainActivity : BaseActivity() {

    enum class StartOn { HOME, KIOSK }

    /** The pages of the bottom menu, in menu order, with the start page each one is. */
    private val pages: List<Page> = listOf(
        Page(R.id.headline, R.string.home_title, HomeFragment::class, StartOn.HOME),
        Page(R.id.kiosk, R.string.kiosk_title, fr.torrolix.midezo.clone.ui.kiosk.KioskFragment::class, StartOn.KIOSK),
        Page(R.id.audio, R.string.audio_title, AudioFragment::class, null),
        Page(R.id.menu_tab, R.string.menu_title, MenuFragment::class, null),
    )

    val startOn: StartOn by lazy {
        intent.getSerializableExtra(EXTRA_START_ON) as? StartOn ?: StartOn.HOME
    }

    /** A search to run on the menu page, when the app was opened from a search. */
    val searchInput: String? by lazy { intent.getStringExtra(EXTRA_SEARCH_INPUT) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.main_bottom_navigation)
        if (pages.isEmpty()) {
            bottomNavigation.visibility = android.view.View.GONE
            return
        }
        // A search given to the app runs on the menu page.
        searchInput?.let { ViewModelProvider(this)[SearchViewModel::class.java].onSearchTextChanged(it) }
        val start = (if (searchInput != null) pages.firstOrNull { it.fragment == MenuFragment::class } else null)
            ?: pages.firstOrNull { it.startOn == startOn } ?: pages.first()
        navHost.navController.graph = navHost.navController.createGraph(startDestination = start.id) {
            pages.forEach { page ->
                destination(FragmentNavigatorDestinationBuilder(provider[FragmentNavigator::class], page.id, page.fragment))
            }
        }
        pages.forEach { bottomNavigation.menu.add(Menu.NONE, it.id, Menu.NONE, it.title) }
        bottomNavigation.menu.add(Menu.NONE, R.id.mainActivity_submenu_stories, Menu.NONE, R.string.stories_title)
        bottomNavigation.selectedItemId = start.id
        bottomNavigation.setOnItemSelectedListener { item ->
            // The stories open over this screen, so their item is not selected.
            if (item.itemId == R.id.mainActivity_submenu_stories) {
                IntentHelper.startActivity(this, Intent(this, StoriesActivity::class.java), true)
                return@setOnItemSelectedListener false
            }
            // Each page is kept once, over the start page: a switch or a reselection adds no copy.
            navHost.navController.navigate(item.itemId, null, navOptions { launchSingleTop = true; restoreState = true; popUpTo(start.id) { saveState = true } })
            true
        }
    }

    private class Page(val id: Int, val title: Int, val fragment: KClass<out Fragment>, val startOn: StartOn?)

    companion object {
        private const val EXTRA_START_ON = "MainActivity.EXTRA_START_ON"
        private const val EXTRA_SEARCH_INPUT = "MainActivity.EXTRA_SEARCH_INPUT"

        fun createIntent(context: Context, startOn: StartOn, searchInput: String?): Intent =
            Intent(context, MainActivity::class.java)
                .putExtra(EXTRA_START_ON, startOn)
                .putExtra(EXTRA_SEARCH_INPUT, searchInput)
    }
}

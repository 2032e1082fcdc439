package home

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import fr.torrolix.midezo.clone.ui.home.HomeFragment

/** A page swiped to selects its topic's tab: the fragment's HomeViewModel learns the page shown. */
class TopicPageChangeListener(private val fragment: HomeFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        ViewModelProvider(fragment)[HomeViewModel::class.java].selectedIndexState.value = position
    }
}

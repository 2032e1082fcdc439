/*
 * Labels the kiosk's tabs for a TabLayoutMediator: position 0 gets the newspaper title, every
 * other position the magazine title.
 */
package strategies

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.kiosk.KioskFragment

/** Names the kiosk's tabs, by [kind]; kind 1: the newspaper, then the magazines. */
class KioskTabConfiguration(private val fragment: KioskFragment, private val kind: Int) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Any kind other than 1 throws IllegalStateException as soon as a tab is configured.
        check(kind == 1) { "No tabs for kind $kind" }
        tab.text = fragment.getString(if (position == 0) R.string.kiosk_tab_newspaper else R.string.kiosk_tab_magazine)
    }
}

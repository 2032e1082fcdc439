/*
 * Rebuilds a TabLayout's tabs from a list through the caller's binder, clearing listeners first so
 * the rebuild fires no selection callbacks.
 */
package app.common

import com.google.android.material.tabs.TabLayout

object TabPopulator {
    fun populateTabs(tabLayout: TabLayout, listener: TabLayout.OnTabSelectedListener, items: List<Any>, tabBinder: (TabLayout, Int, Any?, TabLayout.Tab) -> TabLayout.Tab) {
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.removeAllTabs()
        items.forEachIndexed { tabIndex, item ->
            tabLayout.addTab(tabBinder(tabLayout, tabIndex, item, tabLayout.newTab()), tabLayout.tabCount == 0)
        }
        tabLayout.addOnTabSelectedListener(listener)
    }
}

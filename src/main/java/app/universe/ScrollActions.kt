package app.universe

import fr.torrolix.midezo.clone.ui.universe.UniverseFragment

/** The start threshold of the pull to refresh: only the first item counts as the top. */
object ReturnOne : () -> Int {
    override fun invoke(): Int = 1
}

/** Near the end of the list, the next page of the topic loads. */
class ToggleRefreshAction(private val fragment: UniverseFragment) : (Boolean) -> Unit {
    override fun invoke(nearEnd: Boolean) {
        if (nearEnd) fragment.viewModel.refresh(true, false)
    }
}

/** Pull to refresh works only with the list at its top, so that scrolling up is not taken for it. */
class EnableAction(private val fragment: UniverseFragment) : (Boolean) -> Unit {
    override fun invoke(atTop: Boolean) {
        fragment.binding.swipeRefresh.isEnabled = atTop
    }
}

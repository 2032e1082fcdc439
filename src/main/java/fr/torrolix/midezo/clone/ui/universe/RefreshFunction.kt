/*
 * Starts a refresh from code by enabling the swipe layout, showing its spinner 50 ms later, and
 * asking the view model to reload.
 */
package fr.torrolix.midezo.clone.ui.universe

internal class RefreshFunction(private val fragment: UniverseFragment) : () -> Unit {
    override fun invoke() {
        fragment.run {
            // Must run only while the fragment's binding is set, or binding!! throws.
            binding!!.run {
                swipeRefresh.run {
                    isEnabled = true
                    postDelayed({ isRefreshing = true }, 50)
                }
            }
            viewModel.refresh(false, true)
        }
    }
}

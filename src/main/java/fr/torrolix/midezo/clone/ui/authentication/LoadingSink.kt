/*
 * Mirrors the view model's loading flag onto the activity's overlay: true shows it, and false
 * removes it from the layout.
 */
package fr.torrolix.midezo.clone.ui.authentication

import android.view.View

import kotlinx.coroutines.flow.FlowCollector

internal class LoadingSink(
    private val activity: AuthenticationActivity,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.binding.loadingView.visibility = if(value)View.VISIBLE else View.GONE
    }
}

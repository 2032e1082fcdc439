/*
 * Runs one of three actions on an untyped target, picked by kind. Each branch casts target, so a
 * target of the wrong type for its kind throws ClassCastException.
 */
package app.city

import app.tracking.BatchTracking
import fr.torrolix.midezo.clone.ui.city.SearchCityActivity
import io.fenteno.views.subscriptions.tv.PLYSubscriptionCancellationTvFragment

class DispatchFunction0(
    val target: Any,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            // Returns false when the intent has no such extra.
            0 -> (target as SearchCityActivity).getIntent().getBooleanExtra("SearchCityActivity.EXTRA_AS_A_MODAL", false)
            1 -> {
                val tracker = (target as BatchTracking).tracker
                // Event name of the tracker; trackers without one use the default name
                val name = when (tracker.ordinal) {
                    0 -> "page.display"
                    1, 2 -> null
                    3 -> "Debug"
                    4 -> "Crashlytics"
                    5 -> "Marfeel"
                    else -> throw NoWhenBranchMatchedException()
                }
                // Ordinals 1 and 2 fall back here, so ordinal 2 yields "batch"; ordinals above 5
                // throw instead.
                name ?: "batch"
            }
            else -> PLYSubscriptionCancellationTvFragment.d((target as PLYSubscriptionCancellationTvFragment))
        }
    }
}

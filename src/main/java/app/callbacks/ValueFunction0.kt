/*
 * Returns a value chosen by kind. It re-enables the universe fragment's swipe-to-refresh, creates
 * a SearchCityViewModel for the search activity, reads the onboarding flag from fragment
 * arguments, or maps a display event's tracker to its event name.
 */
package app.callbacks

import app.city.SearchCityViewModel
import app.universe.binding.UniverseFragmentBinding
import kotlin.NoWhenBranchMatchedException
import app.topic.customization.TopicPreferencesFragment as OnboardingFavoritesFragment
import tracking.DisplayEvent

class ValueFunction0(
    @JvmField val receiver: Any?,
    @JvmField val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        val b = receiver
        return when (kind) {
            0 -> {
                val f = b as fr.torrolix.midezo.clone.ui.universe.UniverseFragment
                if (!(f.binding!! as UniverseFragmentBinding).swipeRefresh.isEnabled) (f.binding!! as UniverseFragmentBinding).swipeRefresh.isEnabled = true
                Unit
            }
            1 -> SearchCityViewModel(b as fr.torrolix.midezo.clone.ui.city.SearchCityActivity)
            // Missing arguments or a missing key both give false.
            2 -> (b as OnboardingFavoritesFragment)
                .arguments?.getBoolean("OnboardingFavoritesFragment.ARG_FROM_ONBOARDING", false)
                ?: false
            // Display event name of the tracker, by its ordinal
            else -> {
                val event = b as DisplayEvent
                // Ordinal 0 gives "page.display". Ordinals 1 and 2 map to null, so they throw
                // IllegalStateException, and any ordinal above 5 throws
                // NoWhenBranchMatchedException.
                when (event.tracker().ordinal) {
                    0 -> "page.display"
                    1, 2 -> null
                    3 -> "Debug"
                    4 -> "Crashlytics"
                    5 -> "Marfeel"
                    else -> throw NoWhenBranchMatchedException()
                }
                    ?: throw IllegalStateException("Tracker ${event.tracker()} has no display event name")
            }
        }
    }
}

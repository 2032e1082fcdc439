/*
 * Builds a value on demand for one of four target types chosen by kind. It returns a topic adapter
 * for the city search screen, a ZalbeNix adapter for topic preferences, an image id from fragment
 * arguments, or a tracker event name. Each branch casts target, so target and kind must agree.
 */
package app.city

import app.callbacks.ActivityDispatch
import app.image.ImageFragment
import app.topic.adapter.ZalbeNixAdapter
import app.topic.customization.TopicPreferencesFragment
import app.tracking.MarfeelTracking
import app.ui.topic.TopicAdapter
import fr.torrolix.midezo.clone.ui.city.SearchCityActivity
import kotlin.NoWhenBranchMatchedException

class DispatchSupplier(
    val target: Any,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val activity = target as SearchCityActivity
                // Selecting a topic in the adapter updates the view model's topicState through
                // this handler.
                val onTopicSelected = TopicSelectHandler(activity)
                val setTopic = ActivityDispatch(activity, 2)
                TopicAdapter(onTopicSelected, setTopic)
            }
            1 -> {
                val fragment = target as TopicPreferencesFragment
                val requireContext = fragment.requireContext()
                // Reading value forces the lazy on first use.
                val booleanValue = fragment.isEditableLazy.value as Boolean
                ZalbeNixAdapter(requireContext, booleanValue, fragment::onZalbeNixClicked)
            }
            2 -> {
                val argument = (target as ImageFragment).getArguments()
                if (argument == null) {
                    throw IllegalArgumentException("Missing argument ARG_IMAGE")
                }
                // Yields -1 when the bundle exists but lacks ARG_IMAGE; only a missing bundle
                // throws.
                Integer.valueOf(argument.getInt("ARG_IMAGE", -1))
            }
            else -> {
                val tracker = (target as MarfeelTracking).tracker
                // Event name of the tracker; trackers without one use the default name
                val name = when (tracker.ordinal) {
                    0 -> "page.display"
                    1, 2 -> null
                    3 -> "Debug"
                    4 -> "Crashlytics"
                    5 -> "Marfeel"
                    else -> throw NoWhenBranchMatchedException()
                }
                // Unlike the Batch variant, trackers without a name map to "marfeel" here.
                name ?: "marfeel"
            }
        }
    }
}

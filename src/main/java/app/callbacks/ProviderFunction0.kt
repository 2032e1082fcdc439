/*
 * Provides a no-argument value chosen by kind. It returns the topic extra from a
 * UniverseActivity's intent, or the menu section spacing in pixels for a menu view holder.
 * Otherwise it returns the result of a static call on session storage or on the subscription
 * detail fragment.
 */
package app.callbacks

import com.midezo.kmm.logic.topic.TopicEntity
import fr.torrolix.midezo.clone.R
import io.fenteno.storage.PLYSessionStorage
import io.fenteno.views.subscriptions.PLYSubscriptionDetailFragment
import menu.MenuAdapter

class ProviderFunction0(
    @JvmField val receiver: Any?,
    @JvmField val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        val b = receiver
        return when (kind) {
            // Topic passed to UniverseActivity in its intent
            0 -> {
                val intent = (b as fr.torrolix.midezo.clone.ui.universe.UniverseActivity).intent
                // From Android 13 (TIRAMISU) on, the extra is read through IntentTopicReader.
                // Older versions use the untyped getSerializableExtra, where a missing extra or
                // one that is not a TopicEntity yields null.
                val topic = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
                    IntentTopicReader.readTopicExtra(intent)
                else
                    intent.getSerializableExtra("SingleTopicFragment.EXTRA_TOPIC") as? com.midezo.kmm.logic.topic.TopicEntity
                topic as TopicEntity?
            }
            1 -> (b as MenuAdapter.MenuViewHolder).itemView.resources.getDimensionPixelSize(R.dimen.menu_section_space)
            2 -> PLYSessionStorage.a(b as PLYSessionStorage)
            else -> PLYSubscriptionDetailFragment.l(b as PLYSubscriptionDetailFragment)
        }
    }
}

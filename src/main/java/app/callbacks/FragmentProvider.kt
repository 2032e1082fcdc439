/*
 * Supplies a value chosen by kind. It returns either the universe fragment or its parent, the
 * receiver's b.childSerializers() (or A0_2.a when b is null), or the result of a static
 * PLYActivity call.
 */
package app.callbacks

import Id.A0_2
import Id.y0_2
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment
import io.fenteno.views.PLYActivity
import kotlinx.serialization.InternalSerializationApi

@OptIn(InternalSerializationApi::class)
class FragmentProvider(
    @JvmField val receiver: Any?,
    @JvmField val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            // Parent fragment when a topic index is set, else the fragment itself
            0 -> {
                val f = receiver as UniverseFragment
                (if (f.topicIndex() > -1) f.requireParentFragment() else f) as Any
            }
            1 -> (receiver as y0_2).b?.childSerializers() ?: A0_2.a
            else -> PLYActivity.m(receiver as PLYActivity)
        }
    }
}

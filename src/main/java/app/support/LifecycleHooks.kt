/*
 * Gives Gson a fresh, empty LinkedHashMap (which keeps insertion order) on each construct call and
 * gives the player an analytics event that forwards nothing. The static lifecycle hooks have empty
 * bodies.
 */
package app.support

import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener as SessionAnalyticsListener
import androidx.media3.exoplayer.source.MediaLoadData as LoadInfo
import com.google.gson.internal.ObjectConstructor
import java.util.LinkedHashMap

/**
 * kind is set only by the constructors: 5 or 6 from the secondary ones. Their other arguments
 * are not kept.
 */
class LifecycleHooks(@JvmField val kind: Int) : ListenerSet.Event<SessionAnalyticsListener>, ObjectConstructor<Any> {

/**
 * Each hook does nothing, so when ImageViewTarget calls onOwnerCreated or onOwnerResumed from its
 * lifecycle callbacks, nothing happens.
 */
companion object {
   @JvmStatic
   fun onOwnerCreated(owner: LifecycleOwner) {}

   @JvmStatic
   fun onOwnerDestroyed(owner: LifecycleOwner) {}

   @JvmStatic
   fun onOwnerPaused(owner: LifecycleOwner) {}

   @JvmStatic
   fun onOwnerResumed(owner: LifecycleOwner) {}

   @JvmStatic
   fun onOwnerStarted(owner: LifecycleOwner) {}

   @JvmStatic
   fun onOwnerStopped(owner: LifecycleOwner) {}
}

override fun construct(): Any = LinkedHashMap<Any, Any>()

// No callback is forwarded.
override fun invoke(o: SessionAnalyticsListener) {}

constructor(eventInfo: SessionAnalyticsListener.EventTime, loadInfo: LoadInfo) : this(5)

constructor(eventInfo: SessionAnalyticsListener.EventTime, flag: Boolean) : this(6)
}

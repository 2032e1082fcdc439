package app.support

import analytics.SessionAnalyticsListener
import androidx.lifecycle.LifecycleOwner
import codec.ReuseEvaluation
import com.google.gson.internal.ObjectConstructor
import eventbus.ListenerList
import java.util.LinkedHashMap
import java.util.Objects
import loading.LoadInfo
import mapping.Transform
import player.ListenerRegistry
import runnables.IndexedTask
import timing.TimedEntry
import tv.melsadex.android.exoplayer2.mediacodec.MediaCodecUtil

/**
 * kind is set only by the constructors: 0, 5 or 6 from the secondary ones. Their other arguments
 * are not kept.
 */
class LifecycleHooks(@JvmField val kind: Int) : ListenerRegistry.Event, ObjectConstructor<Any>, MediaCodecUtil.e_2, Transform, ListenerList.Event, androidx.media3.session.m_2.a_2 {

companion object {
   /**
    * All six lifecycle hooks have empty bodies.
    */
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

// Treats the sentinel time value as zero.
override fun apply(o: Any?): Any {
   val time = (o as TimedEntry).time
   // The constant is Long.MIN_VALUE + 1, so Long.MIN_VALUE itself passes through unchanged.
   return if (time == -9223372036854775807L) 0L else time
}

/**
 * This returns 1 only when field a starts with "OMX.google" as a case-sensitive prefix, and 0
 * otherwise.
 */
override fun b(o: Any?): Int { if((o as tv.melsadex.android.exoplayer2.mediacodec.d_2).a.startsWith("OMX.google")) return 1 else { return 0 } }

override fun e(t: androidx.media3.session.k_2) {
   val handler = t.j0()
   val receiver = t.j0()
   // A null receiver throws here, before any task is posted to handler.
   Objects.requireNonNull(receiver)
   handler.e0(IndexedTask(receiver, 5))
}

override fun dispatch(t: tv.melsadex.android.exoplayer2.r_2.b_2) { with (t as PlaybackAnalyticsListener){onFormatChanged(); onFormatChangedWithEvaluation(); onDecoderFormatChanged()} }

/**
 * LinkedHashMap keeps entries in insertion order.
 */
override fun construct(): Any = LinkedHashMap<Any, Any>()

// Only the listener type is checked; no callback is forwarded.
override fun invoke(o: Any?) { o as SessionAnalyticsListener }

constructor(eventInfo: PlaybackAnalyticsListener.EventInfo, format: tv.melsadex.android.exoplayer2.j_2, evaluation: ReuseEvaluation) : this(0)

constructor(eventInfo: SessionAnalyticsListener.EventInfo, loadInfo: LoadInfo) : this(5)

constructor(eventInfo: SessionAnalyticsListener.EventInfo, flag: Boolean) : this(6)
}

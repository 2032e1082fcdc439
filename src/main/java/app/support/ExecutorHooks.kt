package app.support

import analytics.SessionAnalyticsListener
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_common.zzay
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.gson.internal.ObjectConstructor
import components.Container
import components.InstanceFactory
import eventbus.ListenerList
import filters.ValueFilter
import java.util.TreeSet
import java.util.concurrent.ScheduledExecutorService
import models.ModelOptions
import player.ListenerRegistry

/**
 * kind is set only by the constructors: 0, 7 or 8 from the secondary ones. Their other arguments
 * are not kept.
 */
class ExecutorHooks(@JvmField val kind: Int) : ListenerRegistry.Event, InstanceFactory, ObjectConstructor<Any>, ValueFilter.Predicate, ListenerList.Event {

companion object {
   /**
    * Builds a string from [text] using a builder with the given initial [capacity].
    */
   @JvmStatic
   fun buildWithCapacity(capacity: Int, text: String?, expressionName: String?): String {
      // capacity only sizes the initial buffer, and longer text still fits. A null text appends
      // "null".
      val result: String = StringBuilder(capacity).append(text).toString()
      return result
   }

   @JvmStatic
   fun appendLabel(view: RecyclerView, builder: StringBuilder): String {
      // The result includes whatever builder already held, not just the appended part.
      builder.append(view.C())
      return builder.toString()
   }

   @JvmStatic
   fun buildOptions(value: Int, builder: ModelOptions.Builder): ModelOptions {
      val settings = zzay()
      settings.zza(value)
      builder.setOption(settings.zzb())
      return builder.build()
   }
}

/**
 * This rejects every input, whatever the five values are.
 */
override fun test(first: Int, second: Int, third: Int, fourth: Int, fifth: Int): Boolean = false
override fun create(container: Container): Any = ExecutorsRegistrar.b.get() as ScheduledExecutorService
override fun dispatch(t: tv.melsadex.android.exoplayer2.r_2.b_2) { (t as PlaybackAnalyticsListener).onBandwidthEvent() }
/**
 * Elements added to a TreeSet must be mutually comparable, or add throws ClassCastException.
 */
override fun construct(): Any = TreeSet<Any>()

// Only the listener type is checked; no callback is forwarded.
override fun invoke(o: Any?) { o as SessionAnalyticsListener }

constructor(eventInfo: PlaybackAnalyticsListener.EventInfo, count: Int, firstMs: Long, secondMs: Long) : this(0)

constructor(eventInfo: SessionAnalyticsListener.EventInfo) : this(7)

constructor(eventInfo: SessionAnalyticsListener.EventInfo, value: Float) : this(8)
}

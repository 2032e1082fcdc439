package app.support

import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener as SessionAnalyticsListener
import androidx.media3.extractor.metadata.id3.Id3Decoder
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_common.zzay
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Lazy
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.gson.internal.ObjectConstructor
import java.util.TreeSet
import java.util.concurrent.ScheduledExecutorService
import models.ModelOptions
import player.ListenerRegistry

/**
 * kind is set only by the constructors: 0, 7 or 8 from the secondary ones. Their other arguments
 * are not kept.
 */
class ExecutorHooks(@JvmField val kind: Int) : ListenerRegistry.Event, ComponentFactory<Any>, ObjectConstructor<Any>, Id3Decoder.FramePredicate, ListenerSet.Event<SessionAnalyticsListener> {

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
      // exceptionLabel is package-private in RecyclerView: reached by its method name.
      builder.append(RecyclerView::class.java.getDeclaredMethod("exceptionLabel").apply { isAccessible = true }.invoke(view))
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
override fun evaluate(first: Int, second: Int, third: Int, fourth: Int, fifth: Int): Boolean = false
// SCHEDULER is package-private in firebase-common: reached by its field name.
override fun create(container: ComponentContainer): Any = (ExecutorsRegistrar::class.java.getDeclaredField("SCHEDULER").apply { isAccessible = true }.get(null) as Lazy<*>).get() as ScheduledExecutorService
override fun dispatch(t: tv.melsadex.android.exoplayer2.r_2.b_2) { (t as PlaybackAnalyticsListener).onBandwidthEvent() }
/**
 * Elements added to a TreeSet must be mutually comparable, or add throws ClassCastException.
 */
override fun construct(): Any = TreeSet<Any>()

// Only the listener type is checked; no callback is forwarded.
override fun invoke(o: SessionAnalyticsListener) {}

constructor(eventInfo: PlaybackAnalyticsListener.EventInfo, count: Int, firstMs: Long, secondMs: Long) : this(0)

constructor(eventInfo: SessionAnalyticsListener.EventTime) : this(7)

constructor(eventInfo: SessionAnalyticsListener.EventTime, value: Float) : this(8)
}

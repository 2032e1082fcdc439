/*
 * Acts as one adapter for several callback interfaces and has no fields, so its methods can be
 * called in any order. It passes registrar components through unchanged and parses a Crashlytics
 * build-id mapping from JSON. When given true, it schedules a task on the SDK executor, and it
 * rebuilds a FormatGroup from bundles. The companion adds argument checks that throw
 * NullPointerException.
 */
package app.support

import android.os.Bundle
import android.util.JsonReader
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener as SessionAnalyticsListener
import com.google.common.collect.ImmutableList
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.ComponentRegistrarProcessor
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import features.FeatureChecker
import java.io.IOException
import kotlin.jvm.internal.Intrinsics
import player.BundleLists
import player.ListenerRegistry
import reportjson.ReportJson
import safety.CrashGuard
import sdk.SdkCore
import source.FormatGroup
import tasks.ScheduledTask
import tasks.TaskScheduler
import text.StringConcat

class MultiRegistrarAdapter : ListenerRegistry.Event, FeatureChecker.Listener, ComponentRegistrarProcessor, ReportJson.ObjectParser, tv.melsadex.android.exoplayer2.d_2.a_2, ListenerSet.Event<SessionAnalyticsListener> {

companion object {
   /**
    * Returns the values 1 to 4 unchanged and throws a [NullPointerException] for any other value.
    */
   @JvmStatic
   fun requireKnownValue(value: Int): Int {
      // Each failed match moves result one step. For 3 it becomes 2, then 3, the value != 3 test
      // is false, and 3 is returned below. For 5 every test passes and the throw is reached.
      var result = 1
      if (value != 1) {
         result = 2
         if (value != 2) {
            result = 3
            if (value != 3) {
               if (value != 4) {
                  throw NullPointerException()
               }
               return 4
            }
         }
      }
      return result
   }

   /**
    * Throws the "non-null parameter is null" exception for [paramName] when [present] is 0,
    * naming the first caller outside of [Intrinsics].
    */
   @JvmStatic
   fun throwIfNull(present: Int, paramName: String?) {
      // A nonzero present returns without doing anything.
      if (present == 0) {
         val stackTrace = Thread.currentThread().stackTrace
         val name = Intrinsics::class.java.name
         // The companion class is listed because this @JvmStatic helper can run in it, and its
         // frame must be skipped like the Intrinsics frames.
         val ownNames = setOf(MultiRegistrarAdapter::class.java.name, MultiRegistrarAdapter.Companion::class.java.name)
         var index = 0
         // This skips frames up to the first Intrinsics or MultiRegistrarAdapter frame, then skips
         // every consecutive such frame. The frame reached after that is the one named in the message.
         while (stackTrace[index].className != name && stackTrace[index].className !in ownNames) {
            index++
         }
         while (stackTrace[index].className == name || stackTrace[index].className in ownNames) {
            index++
         }
         val element = stackTrace[index]
         // The message names the caller's class and method joined by a dot, then paramName. A null
         // paramName is appended as the text null.
         val message = StringConcat.builderOf("Parameter specified as non-null is null: method ", element.className, ".",
            element.methodName, ", parameter ").append(paramName).toString()
         val e = NullPointerException(message)
         throw e
      }
   }
}

override fun processRegistrar(registrar: ComponentRegistrar): List<Component<*>> = registrar.components

@Throws(IOException::class)
override fun parse(t: JsonReader): Any { t.beginObject()
      // Holds the arch value. A repeated key overwrites its earlier value, and any unknown key is
      // skipped.
      var obsoleteParams: String? = null
      var libraryName: String? = null
      var buildId: String? = null
      
      while (t.hasNext()) {
         val name: String = t.nextName()
         when(name){
            "arch" -> {
                               obsoleteParams = t.nextString() ?: throw NullPointerException("Null ${name}")
                     }
            "libraryName" -> {
                     libraryName = t.nextString() ?: throw NullPointerException("Null ${name}")
                     }
            "buildId" -> {
                     buildId = t.nextString() ?: throw NullPointerException("Null ${name}")
                     }
            else -> t.skipValue()
         }
      }
      
      t.endObject()
      
      // The Crashlytics value is built only when all three keys were present.
      if (obsoleteParams != null && libraryName != null && buildId != null) {
            return CrashlyticsReport.ApplicationExitInfo.BuildIdMappingForArch.builder().setArch(obsoleteParams).setLibraryName(libraryName).setBuildId(buildId).build()
      }
      // Collects the missing key names, each after a space. An object with only arch gives "
      // libraryName buildId", which MessageJoiner.join combines with the prefix text.
      val builder = StringBuilder()
      if (obsoleteParams == null) {
            builder.append(" arch")
      }
      if (libraryName == null) {
            builder.append(" libraryName")
      }
      if (buildId == null) {
            builder.append(" buildId")
      }
      throw IllegalStateException(MessageJoiner.join(builder, "Missing required properties:"))
 }

override fun onResult(t: Boolean) {
   if (t) {
      // Nothing runs for false, or while CrashGuard reports TaskScheduler as crashing.
      if (!CrashGuard.isCrashing(TaskScheduler::class.java)) {
         try {
            // This catch swallows any Exception from getting the executor or submitting the task.
            // Only other throwables, such as errors, reach CrashGuard.handle.
            try {
               SdkCore.getExecutor().execute(ScheduledTask(0))
            } catch (e: Exception) {
            }
         } catch (e: Throwable) {
            CrashGuard.handle(TaskScheduler::class.java, e)
         }
      }
   }
}

override fun d(t: Bundle): tv.melsadex.android.exoplayer2.d_2 {
   val formatCreator = tv.melsadex.android.exoplayer2.j_2.H
   // Integer.toString(0, 36) is "0", so the list is read from key "0". Each entry becomes a format
   // through formatCreator, and the results fill the FormatGroup.
   val bundles = t.getParcelableArrayList<Bundle>(Integer.toString(0, 36))
   @Suppress("UNCHECKED_CAST")
   val list = BundleLists.fromBundleList(formatCreator, bundles, ImmutableList.of<Any>()) as List<tv.melsadex.android.exoplayer2.j_2>
   return FormatGroup(*list.toTypedArray())
}

override fun dispatch(t: tv.melsadex.android.exoplayer2.r_2.b_2) { (t as PlaybackAnalyticsListener).onPlayerEvent() }

// Only the listener type is checked; no callback is forwarded.
override fun invoke(o: SessionAnalyticsListener) {}
}

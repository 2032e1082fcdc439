/*
 * Acts as one adapter for several callback interfaces and has no fields, so its methods can be
 * called in any order. It reports the app's target SDK version as text and parses a Crashlytics
 * file entry from JSON. When given true, it enables and initializes TrackingManager, and it
 * rebuilds a FormatGroupArray from bundles.
 */
package app.support

import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.util.JsonReader
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener as SessionAnalyticsListener
import com.google.common.collect.ImmutableList
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.platforminfo.LibraryVersionComponent
import features.FeatureChecker
import java.io.IOException
import player.BundleLists
import player.ListenerRegistry
import reportjson.ReportJson
import safety.CrashGuard
import source.FormatGroup
import source.FormatGroupArray
import tracking.TrackingManager

class ResourceFileAdapter : ListenerRegistry.Event, LibraryVersionComponent.VersionExtractor<Context>, FeatureChecker.Listener, ReportJson.ObjectParser, tv.melsadex.android.exoplayer2.d_2.a_2, ListenerSet.Event<SessionAnalyticsListener> {

companion object {
   @JvmStatic
   fun concat(first: String, second: String): String = StringBuilder(first).append(second).toString()

   /**
    * Throws a [NullPointerException] when [present] is 0.
    */
   @JvmStatic
   fun throwIfMissing(present: Int) {
      if (present == 0) {
         throw NullPointerException()
      }
   }
}

/**
 * A null applicationInfo gives an empty string. Otherwise the target SDK level is written in
 * decimal, so 33 gives "33".
 */
override fun extract(t: Context): String = (t.applicationInfo?.targetSdkVersion
            ?.toString()
    ?: "")

@Throws(IOException::class)
override fun parse(t: JsonReader): Any { t.beginObject()
      var obsoleteParams: String? = null
      var contents: ByteArray? = null
      
      while (t.hasNext()) {
         val name: String = t.nextName()
         when(name){
            "filename" -> {
                     // Holds the filename value. A repeated key overwrites the earlier value, and
                     // unknown keys are skipped.
                     obsoleteParams = t.nextString() ?: throw NullPointerException("Null ${name}")
                     }
            "contents" -> {
                     // contents arrives as Base64 without line wrapping. Malformed text makes
                     // Base64.decode throw IllegalArgumentException.
                     contents = (Base64.decode(t.nextString(), Base64.NO_WRAP)) ?: throw NullPointerException("Null ${name}")
                     }
            else -> t.skipValue()
         }
      }
      
      t.endObject()
      
      if (obsoleteParams != null && contents != null) {
            return CrashlyticsReport.FilesPayload.File.builder().setFilename(obsoleteParams).setContents(contents).build()
      }
      // An object with only filename yields " contents" as the list of missing names.
      val builder = StringBuilder()
      if (obsoleteParams == null) {
            builder.append(" filename")
      }
      if (contents == null) {
            builder.append(" contents")
      }
      throw IllegalStateException(MessageJoiner.join(builder, "Missing required properties:"))
 }

override fun onResult(t: Boolean) {
   if (t) {
      if (!CrashGuard.isCrashing(TrackingManager::class.java)) {
         try {
            // The flag is set before initialize runs. Any throwable from either step goes to
            // CrashGuard.handle instead of propagating.
            TrackingManager.enabled = true
            TrackingManager.INSTANCE.initialize()
         } catch (e: Throwable) {
            CrashGuard.handle(TrackingManager::class.java, e)
         }
      }
   }
}

override fun d(t: Bundle): tv.melsadex.android.exoplayer2.d_2 {
   val groupCreator = FormatGroup.CREATOR
   // The list is read from key "0", and each entry becomes a FormatGroup through
   // FormatGroup.CREATOR.
   val bundles = t.getParcelableArrayList<Bundle>(Integer.toString(0, 36))
   @Suppress("UNCHECKED_CAST")
   val list = BundleLists.fromBundleList(groupCreator, bundles, ImmutableList.of<Any>()) as List<FormatGroup>
   return FormatGroupArray(*list.toTypedArray())
}

override fun dispatch(t: tv.melsadex.android.exoplayer2.r_2.b_2) { (t as PlaybackAnalyticsListener).onSessionEvent() }

// Only the listener type is checked; no callback is forwarded.
override fun invoke(o: SessionAnalyticsListener) {}
}

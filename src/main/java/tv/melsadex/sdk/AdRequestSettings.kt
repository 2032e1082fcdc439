/*
 * Holds per-request settings, built through the nested Builder and carried between components as a
 * Serializable HashMap inside a Bundle. toMap and fromMap convert through the Moshi adapter for
 * this class. Both catch any Throwable, log it and fall back, so a failed round trip yields
 * default settings instead of an exception.
 */
package tv.melsadex.sdk

import android.os.Bundle
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.NonNullJsonAdapter
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger

@JsonClass(generateAdapter = true)
data class AdRequestSettings constructor(
   val publisherSlotUrl: String? = null,
   val validationModeEnabled: Boolean = false,
   val extras: Map<String, String> = HashMap(),
   val listenerKey: Int = -1
) {

   /**
    * Its starting values mirror the constructor defaults, so a Builder built without any calls
    * produces a value equal to AdRequestSettings().
    */
   class Builder : AdRequestSettingsBuilder {

      private var publisherSlotUrl: String? = null
      private var validationModeEnabled: Boolean = false
      /**
       * build() passes a copy of this map, so extras added after build() do not appear in
       * settings already built.
       */
      private val extras: HashMap<String, String> = HashMap()
      private var listenerKey: Int = -1

      fun build(): AdRequestSettings {
         return AdRequestSettings(publisherSlotUrl, validationModeEnabled, HashMap(extras), listenerKey)
      }

      override fun pageSlotUrl(url: String): Builder {
         this.publisherSlotUrl = url
         return this
      }

      override fun addExtra(key: String, value: String): Builder {
         this.extras[key] = value
         return this
      }

      override fun enableValidationMode(): Builder {
         this.validationModeEnabled = true
         return this
      }

      override fun setMediationListenerKey(key: Int): Builder {
         this.listenerKey = key
         return this
      }
   }

   companion object {

      /**
       * Resolves to the companion class's name, tv.melsadex.sdk.AdRequestSettings$Companion.
       */
      val TAG: String = Companion::class.java.name

      const val AD_REQUEST_SETTINGS_KEY = "adRequestSettings"

      fun fromBundle(bundle: Bundle): AdRequestSettings {
         // A missing key, or a value of any other type, gives the default settings without
         // logging.
         return when (val serializable = bundle.getSerializable(AD_REQUEST_SETTINGS_KEY)) {
            is HashMap<*, *> -> {
               @Suppress("UNCHECKED_CAST")
               fromMap(serializable as HashMap<String, Any?>)
            }
            else -> AdRequestSettings()
         }
      }

      fun fromMap(map: Map<String, Any?>): AdRequestSettings {
         val moshi = Moshi.Builder().build()
         return try {
            // Moshi finds the generated AdRequestSettingsJsonAdapter through the JsonClass
            // annotation; keys missing from the map take their declared defaults, and
            // NonNullJsonAdapter rejects a null result.
            NonNullJsonAdapter(moshi.adapter(AdRequestSettings::class.java))
               .fromJsonValue(map)!!
         } catch (t: Throwable) {
            MelsadexLog.e(TAG, "AdRequestSettings deserialization failed, taking DEFAULT instead.", t)
            SumoLogger.latestInstance?.error(TAG, "AdRequestSettings deserialization error", t)

            AdRequestSettings()
         }
      }
   }

   fun toBundle(): Bundle {
      return Bundle().apply {
         val map = this@AdRequestSettings.toMap()
         // putSerializable needs a Serializable value, so the Map from toMap is copied into a
         // HashMap.
         putSerializable(AD_REQUEST_SETTINGS_KEY, HashMap(map))
      }
   }

   fun toMap(): Map<String, Any> {
      val moshi = Moshi.Builder().build()
      return try {
         @Suppress("UNCHECKED_CAST")
         moshi
            .adapter(AdRequestSettings::class.java)
            .toJsonValue(this) as Map<String, Any>
      } catch (t: Throwable) {
         MelsadexLog.e(TAG, "Error while serializing AdRequestSettings toMap()")
         SumoLogger.latestInstance?.error("$TAG.toMap", "Fail to serialize AdRequestSettings", t)

         // Read back by fromMap, this empty map has no keys and so yields all default settings.
         HashMap()
      }
   }
}

/*
 * Config is the root of the remote config tree, and ConfigConverter turns it into a JSON string
 * and back through one shared Moshi instance. Both directions catch every exception, log a fixed
 * message and return null instead of throwing.
 */
package tv.melsadex.sdk.utils.remoteConfig.model

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import tv.melsadex.sdk.utils.logger.MelsadexLog

@JsonClass(generateAdapter = true)
internal data class Config(
    val libJSEndpoint: LibJSEndpoint?,
    val main: InternalFeature?,
    val crashReporter: InternalFeature?,
) {
    companion object {
        /**
         * Built on first use and shared by serialize and deserialize.
         */
        private val moshi: Lazy<Moshi> = lazy { Moshi.Builder().build() }
    }

    object ConfigConverter {
        @Suppress("NestedBlockDepth")
        fun serialize(config: Config?): String? {
            return try {
                if (config != null) {
                    val jsonAdapter = moshi.value.adapter(Config::class.java)
                    jsonAdapter.toJson(config)
                } else {
                    throw IllegalArgumentException("Config was null")
                }
            } catch (e: Exception) {
                MelsadexLog.e("Config", "Error while serializing")
                null
            }
        }

        fun deserialize(json: String): Config? {
            return try {
                val jsonAdapter = moshi.value.adapter(Config::class.java)
                // nonNull() makes a literal JSON null throw, so this method returns null only
                // through the catch below.
                jsonAdapter.nonNull().fromJson(json)!!
            } catch (e: Exception) {
                MelsadexLog.e("Config", "Error while deserializing")
                null
            }
        }
    }
}

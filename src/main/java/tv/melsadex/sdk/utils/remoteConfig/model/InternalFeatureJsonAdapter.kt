/*
 * Maps InternalFeature to and from a JSON object with four optional keys, each handled by its own
 * nested adapter built once from the Moshi passed in. Reading starts with every field null, fills
 * those whose keys appear and skips the rest, while writing names all four keys on every call.
 */
package tv.melsadex.sdk.utils.remoteConfig.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import tv.melsadex.sdk.utils.remoteConfig.circuitBreaker.model.DisabledApp
import tv.melsadex.sdk.utils.remoteConfig.circuitBreaker.model.DisabledOS
import tv.melsadex.sdk.utils.remoteConfig.circuitBreaker.model.DisabledSDKs

internal class InternalFeatureJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InternalFeature>() {
    /**
     * Position gives selectName's result: collector is 0, disabledApp 1, disabledSDKs 2 and
     * disabledOS 3.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("collector", "disabledApp", "disabledSDKs", "disabledOS")

    /**
     * The key that is read and written comes from options and writer.name, not from the third
     * argument here.
     */
    private val collectorAdapter: JsonAdapter<Collector?> =
        moshi.adapter(
            Collector::class.java,
            emptySet(),
            "collector",
        )
    private val disabledAppAdapter: JsonAdapter<DisabledApp?> =
        moshi.adapter(
            DisabledApp::class.java,
            emptySet(),
            "disabledApp",
        )
    private val disabledSDKsAdapter: JsonAdapter<DisabledSDKs?> =
        moshi.adapter(
            DisabledSDKs::class.java,
            emptySet(),
            "disabledSDKs",
        )
    private val disabledOSAdapter: JsonAdapter<DisabledOS?> =
        moshi.adapter(
            DisabledOS::class.java,
            emptySet(),
            "disabledOS",
        )

    /**
     * A repeated key keeps the last value read; for example, two collector entries leave only the
     * second.
     */
    override fun fromJson(reader: JsonReader): InternalFeature {
        var collector: Collector? = null
        var disabledApp: DisabledApp? = null
        var disabledSDKs: DisabledSDKs? = null
        var disabledOS: DisabledOS? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> collector = collectorAdapter.fromJson(reader)
                1 -> disabledApp = disabledAppAdapter.fromJson(reader)
                2 -> disabledSDKs = disabledSDKsAdapter.fromJson(reader)
                3 -> disabledOS = disabledOSAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 without consuming the unknown name, so skipName must
                    // run before skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InternalFeature(
            collector = collector,
            disabledApp = disabledApp,
            disabledSDKs = disabledSDKs,
            disabledOS = disabledOS,
        )
    }

    /**
     * The write order matches options, so output keys come out as collector, disabledApp,
     * disabledSDKs, disabledOS.
     */
    override fun toJson(
        writer: JsonWriter,
        value: InternalFeature?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("collector")
        collectorAdapter.toJson(writer, value.collector)
        writer.name("disabledApp")
        disabledAppAdapter.toJson(writer, value.disabledApp)
        writer.name("disabledSDKs")
        disabledSDKsAdapter.toJson(writer, value.disabledSDKs)
        writer.name("disabledOS")
        disabledOSAdapter.toJson(writer, value.disabledOS)
        writer.endObject()
    }

    /**
     * Capacity 37 is the length of GeneratedJsonAdapter(InternalFeature): 21 + 15 + 1 characters.
     */
    override fun toString(): String =
        buildString(37) {
            append("GeneratedJsonAdapter(").append("InternalFeature").append(')')
        }
}

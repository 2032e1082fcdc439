/*
 * Moshi adapter that reads and writes AdSlotVisible as a JSON object with the keys
 * adSlotVisibleUrl, headers and errorTrackingUrl. fromJson sends each key to its own delegate
 * adapter and uses a bit mask to track whether errorTrackingUrl appeared. It then calls either the
 * plain constructor or a cached Kotlin default-argument constructor. toJson writes the three
 * fields in a fixed order.
 */
package tv.melsadex.sdk.loader

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdSlotVisibleJsonAdapter(moshi: Moshi) : JsonAdapter<AdSlotVisible>() {
    /**
     * The index order matches the when branches in fromJson: 0 is the url, 1 is headers and 2 is
     * errorTrackingUrl, while an unknown key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adSlotVisibleUrl", "headers", "errorTrackingUrl")
    private val adSlotVisibleUrlAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet<Annotation>(), "adSlotVisibleUrl"
    )
    /**
     * Requested as a String-to-String java.util.Map type, so Moshi supplies its map adapter.
     */
    private val headersAdapter: JsonAdapter<Map<String, String>> = moshi.adapter<Map<String, String>>(
        Types.newParameterizedType(
            MutableMap::class.java,
            String::class.java, String::class.java
        ),
        emptySet<Annotation>(), "headers"
    )
    private val errorTrackingUrlAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet<Annotation>(), "errorTrackingUrl"
    )

    /**
     * Filled on the first object that lacks errorTrackingUrl and reused after that; volatile so
     * other threads see the cached constructor.
     */
    @Volatile
    private var constructorRef: Constructor<AdSlotVisible>? = null
    override fun fromJson(reader: JsonReader): AdSlotVisible {
        var headers: Map<String, String>? = null
        var errorTrackingUrl: String? = null
        var adSlotVisibleUrl: String? = null
        // With all bits set, every default is used. Clearing bit 2 (value 4) marks
        // errorTrackingUrl as supplied, so the mask can only end as -1 or -5.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for the url or headers throws here, while an absent key is
                // caught later as a missing property.
                0 -> adSlotVisibleUrl = adSlotVisibleUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "adSlotVisibleUrl", "adSlotVisibleUrl", reader
                    )

                1 -> {
                    headers = headersAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "headers", "headers", reader
                    )
                }

                2 -> {
                    errorTrackingUrl = errorTrackingUrlAdapter.fromJson(reader)
                    // This runs even when the value is JSON null, so an explicit null replaces the
                    // default.
                    mask0 = mask0 and -5
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -5 means errorTrackingUrl was present, so no defaults are needed.
        if (mask0 == -5) {
            return AdSlotVisible(
                adSlotVisibleUrl ?: throw Util.missingProperty(
                    "adSlotVisibleUrl", "adSlotVisibleUrl", reader
                ), headers ?: throw Util
                    .missingProperty("headers", "headers", reader), errorTrackingUrl
            )
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = AdSlotVisible::class.java.getDeclaredConstructor(
                    String::class.java,
                    MutableMap::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // The trailing mask and null marker fill the extra parameters of the default-argument
            // constructor. With mask -1, errorTrackingUrl takes the class default.
            return localConstructor.newInstance(
                adSlotVisibleUrl ?: throw Util.missingProperty(
                    "adSlotVisibleUrl",
                    "adSlotVisibleUrl", reader
                ), headers ?: throw Util
                    .missingProperty("headers", "headers", reader), errorTrackingUrl, mask0, null
            )
        }
    }

    /**
     * errorTrackingUrl is passed to its nullable delegate even when it is null.
     */
    override fun toJson(writer: JsonWriter, value: AdSlotVisible?) {
        when (value) {
            null -> throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adSlotVisibleUrl")
        adSlotVisibleUrlAdapter.toJson(writer, value.adSlotVisibleUrl)
        writer.name("headers")
        headersAdapter.toJson(writer, value.headers)
        writer.name("errorTrackingUrl")
        errorTrackingUrlAdapter.toJson(writer, value.errorTrackingUrl)
        writer.endObject()
    }

    /**
     * Yields GeneratedJsonAdapter(AdSlotVisible); 35 is only the builder's initial capacity.
     */
    override fun toString(): String {
        return StringBuilder(35).run {
            append("GeneratedJsonAdapter(").append("AdSlotVisible")
            append(')')
            toString()
        }
    }
}

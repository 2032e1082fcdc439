/*
 * Reads and writes AdRequestSettings as a JSON object with four named properties. Each name read
 * clears its bit in a mask. A complete object goes to the primary constructor, while a partial one
 * goes through the reflectively found and cached synthetic defaults constructor, so absent
 * properties keep their declared defaults. Explicit nulls are rejected for the three non-null
 * properties, and writing emits all four in a fixed order.
 */
package tv.melsadex.sdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AdRequestSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<AdRequestSettings>() {
    /**
     * Indices here are the values selectName returns and the bit numbers cleared in fromJson, so
     * this order must stay in step with the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "publisherSlotUrl",
        "validationModeEnabled",
        "extras",
        "listenerKey",
    )

    private val publisherSlotUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "publisherSlotUrl")

    private val validationModeAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "validationModeEnabled")

    private val extrasAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(),
        "extras")

    private val listenerKeyAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "listenerKey")

    /**
     * Holds the defaults constructor after the first partial object is read; concurrent first
     * calls may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<AdRequestSettings>? = null

    /**
     * Capacity 39 is the exact length of GeneratedJsonAdapter(AdRequestSettings).
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("AdRequestSettings").append(')')
    }

    override fun fromJson(reader: JsonReader): AdRequestSettings {
        var publisherSlotUrl: String? = null
        var validationModeEnabled: Boolean? = false
        var extras: Map<String, String>? = null
        var listenerKey: Int? = 0
        // All bits are set at the start; bit i cleared means the property at options index i was
        // present.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    publisherSlotUrl = publisherSlotUrlAdapter.fromJson(reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    validationModeEnabled = validationModeAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("validationModeEnabled", "validationModeEnabled", reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    extras = extrasAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("extras", "extras", reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    listenerKey = listenerKeyAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("listenerKey", "listenerKey", reader)
                    mask = mask and (1 shl 3).inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 has bits 0 to 3 clear, which means all four names were read. For
        // {"publisherSlotUrl":"x"} the mask ends as 0xfffffffe, so the reflective branch runs and
        // validationModeEnabled, extras and listenerKey come out as their declared defaults:
        // false, an empty HashMap and -1.
        if (mask == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return AdRequestSettings(
                publisherSlotUrl = publisherSlotUrl,
                validationModeEnabled = validationModeEnabled as Boolean,
                extras = extras as MutableMap<String, String>,
                listenerKey = listenerKey as Int
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<AdRequestSettings>? = this.constructorRef
            if (localConstructor == null) {
                // Primitive boolean and int match the non-null constructor parameters; the extra
                // Int is the mask, and the last type is the marker Kotlin adds to defaults
                // constructors.
                localConstructor =
                        AdRequestSettings::class.java.getDeclaredConstructor(String::class.java,
                        Boolean::class.java,
                        Map::class.java,
                        Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            }
            return localConstructor.newInstance(
                publisherSlotUrl,
                validationModeEnabled,
                extras,
                listenerKey,
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes all four properties in options order; a null publisherSlotUrl is emitted or dropped
     * according to the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: AdRequestSettings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("publisherSlotUrl")
        publisherSlotUrlAdapter.toJson(writer, value_.publisherSlotUrl)
        writer.name("validationModeEnabled")
        validationModeAdapter.toJson(writer, value_.validationModeEnabled)
        writer.name("extras")
        extrasAdapter.toJson(writer, value_.extras)
        writer.name("listenerKey")
        listenerKeyAdapter.toJson(writer, value_.listenerKey)
        writer.endObject()
    }
}

/*
 * Converts DisabledApp to and from a JSON object with the single key "and". fromJson reads the
 * list and records in a bit mask whether the key appeared. If it did, it calls the plain
 * constructor. If not, it calls Kotlin's default-argument constructor, which it looks up by
 * reflection once and then caches. toJson always writes the key, even for an empty list.
 */
package tv.melsadex.sdk.utils.remoteConfig.circuitBreaker.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DisabledAppJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DisabledApp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("and")

    private val listAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "and")

    @Volatile
    private var cachedConstructor: Constructor<DisabledApp>? = null

    override fun fromJson(reader: JsonReader): DisabledApp {
        var and: List<String>? = null
        reader.beginObject()
        // When bit 0 is set, "and" was absent and its default applies. Starting at -1 marks every
        // parameter as missing.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for "and" throws instead of falling back to the
                    // default.
                    and = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("and", "and",
                            reader)
                    // Clearing bit 0 turns -1 into 0xfffffffe. A repeated "and" key overwrites the
                    // earlier list.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if "and" was read, mask0 equals 0xfffffffe and the plain constructor runs. If
        // it was missing, mask0 stays -1 and the reflective path yields the empty default list.
        return if (mask0 == 0xfffffffe.toInt()) {
            DisabledApp(
                and = and!!
            )
        } else {
            val localConstructor: Constructor<DisabledApp>? = this.cachedConstructor
            @Suppress("UNCHECKED_CAST")
            if (localConstructor == null) {
                // Concurrent first calls may each look up the constructor, which only repeats
                // work.
                val localConstructor2 = DisabledApp::class.java.getDeclaredConstructor(List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.cachedConstructor = it }
                localConstructor2.newInstance(
                    and,
                    mask0,
                    null
                )
            } else {
                localConstructor.newInstance(
                    and,
                    mask0,
                    null
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: DisabledApp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("and")
        listAdapter.toJson(writer, value.and)
        writer.endObject()
    }

    /**
     * The capacity of 33 matches the result's length: 21 + 11 + 1.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("DisabledApp").append(')')
    }
}

/*
 * Converts OpenMeasurementBridge.VerificationScript to and from JSON using Moshi's streaming
 * reader and writer. Keys are matched against a precomputed Options table, and each key's position
 * there picks its branch in fromJson, so the table order and the branch numbers must stay in step.
 * resourceUrl and vendorKey must be present and non-null, while verificationParameters may be
 * absent or null. toJson writes the three fields in a fixed order.
 */
package tv.melsadex.sdk.engine.bridges

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OpenMeasurementBridge_VerificationScriptJsonAdapter(moshi: Moshi) :
    JsonAdapter<OpenMeasurementBridge.VerificationScript>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "resourceUrl",
        "vendorKey",
        "verificationParameters"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "resourceUrl"
        )

    /**
     * Typed as String? so that a JSON null for verificationParameters is accepted as null instead
     * of being rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "verificationParameters"
        )

    /**
     * Capacity 62 is exactly the result length: 21 characters for "GeneratedJsonAdapter(", 40 for
     * the class name and 1 for ')'.
     */
    override fun toString(): String = buildString(capacity = 62) {
                    append("GeneratedJsonAdapter(")
                    append("OpenMeasurementBridge.VerificationScript")
                    append(')')
                }

    override fun fromJson(reader: JsonReader): OpenMeasurementBridge.VerificationScript {
        // The locals start as null so that a key which never appears can be detected after the
        // loop. If a key repeats, the later value overwrites the earlier one.
        var resourceUrl: String? = null
        var vendorKey: String? = null
        var verificationParameters: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key. For example,
            // {"extra":1} takes the -1 branch, which skips both the name and the value.
            when (reader.selectName(options)) {
                0 -> {
                    resourceUrl = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required key throws here, while the object is
                    // still being read, and the error names the reader's current path.
                    if (resourceUrl == null) {
                        throw Util.unexpectedNull("resourceUrl", "resourceUrl", reader)
                    }
                }
                1 -> {
                    vendorKey = stringAdapter.fromJson(reader)
                    if (vendorKey == null) {
                        throw Util.unexpectedNull("vendorKey", "vendorKey", reader)
                    }
                }
                2 ->
                    verificationParameters = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent required key throws missingProperty, which is kept separate from
        // unexpectedNull for an explicit null. An absent verificationParameters simply stays null.
        return OpenMeasurementBridge.VerificationScript(
            resourceUrl = resourceUrl ?: throw Util.missingProperty("resourceUrl", "resourceUrl", reader),
            vendorKey = vendorKey ?: throw Util.missingProperty("vendorKey", "vendorKey", reader),
            verificationParameters = verificationParameters
        )
    }

    override fun toJson(writer: JsonWriter, value_: OpenMeasurementBridge.VerificationScript?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resourceUrl")
        stringAdapter.toJson(writer, value_.resourceUrl)
        writer.name("vendorKey")
        stringAdapter.toJson(writer, value_.vendorKey)
        writer.name("verificationParameters")
        nullableStringAdapter.toJson(writer, value_.verificationParameters)
        writer.endObject()
    }
}

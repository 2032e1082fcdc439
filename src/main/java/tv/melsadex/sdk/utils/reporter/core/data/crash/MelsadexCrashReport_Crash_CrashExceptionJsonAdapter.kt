/*
 * Converts MelsadexCrashReport.Crash.CrashException to and from a five-property JSON object with
 * Moshi. reason is optional and may be absent or JSON null. name, fileName, method and line are
 * required and non-null: an explicit null fails as soon as it is read, and an absent property
 * fails after the object closes. Writing emits all five names in the options order.
 */
package tv.melsadex.sdk.utils.reporter.core.data.crash

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MelsadexCrashReport_Crash_CrashExceptionJsonAdapter(moshi: Moshi) : JsonAdapter<MelsadexCrashReport.Crash.CrashException>(){

    /**
     * selectName returns a name's index in this table, and the when branches in fromJson match on
     * those indexes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reason",
        "name",
        "fileName",
        "method",
        "line")

    /**
     * This delegate is typed nullable because reason is the only property that may be null. It is
     * looked up for the same String type as stringAdapter.
     */
    private val reasonAdapter: JsonAdapter<String?>

    /**
     * One String delegate serves name, fileName and method.
     */
    private val stringAdapter: JsonAdapter<String>

    private val lineAdapter: JsonAdapter<Int>

    init {
        val emptySet = emptySet<Annotation>()
        reasonAdapter = moshi.adapter(String::class.java, emptySet, "reason")
        stringAdapter = moshi.adapter(String::class.java, emptySet, "name")
        lineAdapter = moshi.adapter(Int::class.javaPrimitiveType, emptySet, "line")
    }

    override fun fromJson(reader: JsonReader): MelsadexCrashReport.Crash.CrashException? {
        reader.beginObject()

        var reason: String? = null
        var name: String? = null
        var fileName: String? = null
        var method: String? = null
        var line: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // There is no null check here. An explicit null and an absent reason both
                    // leave null, which the constructor receives.
                    reason = reasonAdapter.fromJson(reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName", "fileName", reader)
                }
                3 -> {
                    method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method", reader)
                }
                4 -> {
                    // The elvis throw reports an explicit null at once, naming line and the
                    // reader's current path.
                    line = lineAdapter.fromJson(reader) ?: throw Util.unexpectedNull("line", "line", reader)
                }
                -1 -> {
                    // selectName does not consume an unmatched name, so the name must be skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in constructor order, so an object missing both fileName and line fails
        // naming fileName.
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (fileName == null) {
            throw Util.missingProperty("fileName", "fileName", reader)
        }
        if (method == null) {
            throw Util.missingProperty("method", "method", reader)
        }
        if (line == null) {
            throw Util.missingProperty("line", "line", reader)
        }
        return MelsadexCrashReport.Crash.CrashException(reason, name, fileName, method, line)
    }

    override fun toJson(writer: JsonWriter, value: MelsadexCrashReport.Crash.CrashException?) {
        // A null exception is refused. Nullable values must go through nullSafe(), as the message
        // says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reason")
        reasonAdapter.toJson(writer, value.reason)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("fileName")
        stringAdapter.toJson(writer, value.fileName)
        writer.name("method")
        stringAdapter.toJson(writer, value.method)
        writer.name("line")
        lineAdapter.toJson(writer, value.line)
        writer.endObject()

    }

    /**
     * Capacity 59 is the literal's length: 22 for the wrapper plus 37 for
     * MelsadexCrashReport.Crash.CrashException.
     */
    override fun toString(): String = buildString(59) { append("GeneratedJsonAdapter(MelsadexCrashReport.Crash.CrashException)") }

}

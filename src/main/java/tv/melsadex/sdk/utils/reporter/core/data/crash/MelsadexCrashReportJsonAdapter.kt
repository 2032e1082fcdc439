/*
 * Converts a MelsadexCrashReport to and from a JSON object with the four keys device, application,
 * session and crash. The constructor asks Moshi once for one adapter per section and keeps each in
 * a field. fromJson and toJson then only route each key to its matching delegate. Reading accepts
 * keys in any order, skips unknown ones and fails if any section is null or absent; writing emits
 * the four keys in one fixed order.
 */
package tv.melsadex.sdk.utils.reporter.core.data.crash

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

internal class MelsadexCrashReportJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MelsadexCrashReport>() {
    /**
     * selectName returns a key's position in this list, so the order here fixes which of the
     * branches 0 to 3 in fromJson handles each key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("device", "application",
            "session", "crash")

    /**
     * The last argument is the property name that Moshi uses in its error messages.
     */
    private val deviceAdapter: JsonAdapter<MelsadexCrashReport.Device> =
            moshi.adapter(MelsadexCrashReport.Device::class.java, emptySet(), "device")

    private val applicationAdapter: JsonAdapter<MelsadexCrashReport.Application> =
            moshi.adapter(MelsadexCrashReport.Application::class.java, emptySet(), "application")

    private val sessionAdapter: JsonAdapter<MelsadexCrashReport.Session> =
            moshi.adapter(MelsadexCrashReport.Session::class.java, emptySet(), "session")

    private val crashAdapter: JsonAdapter<MelsadexCrashReport.Crash> =
            moshi.adapter(MelsadexCrashReport.Crash::class.java, emptySet(), "crash")

    override fun fromJson(reader: JsonReader): MelsadexCrashReport {
        reader.beginObject()
        // Each section starts as null, so after the loop a null means the key never appeared; a
        // repeated key simply overwrites the earlier value.
        var device: MelsadexCrashReport.Device? = null
        var application: MelsadexCrashReport.Application? = null
        var session: MelsadexCrashReport.Session? = null
        var crash: MelsadexCrashReport.Crash? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> device = deviceAdapter.fromJson(reader)
                        ?: throw unexpectedNull("device", "device", reader)
                1 -> application = applicationAdapter.fromJson(reader)
                        ?: throw unexpectedNull("application", "application", reader)
                2 -> session = sessionAdapter.fromJson(reader)
                        ?: throw unexpectedNull("session", "session", reader)
                3 -> crash = crashAdapter.fromJson(reader) ?: throw unexpectedNull("crash", "crash",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed; otherwise the next hasNext or
                    // selectName call would land on the skipped value.
                    reader.skipValue()
                }
            }
        }
        // Consuming the closing brace before building the result leaves the reader just past this
        // object, where a caller reading an enclosing document expects it to be.
        reader.endObject()
        return MelsadexCrashReport(
                device = device ?: throw missingProperty("device", "device", reader),
                application = application ?: throw missingProperty("application", "application",
                        reader),
                session = session ?: throw missingProperty("session", "session", reader),
                crash = crash ?: throw missingProperty("crash", "crash", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MelsadexCrashReport?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device")
        deviceAdapter.toJson(writer, value_.device)
        writer.name("application")
        applicationAdapter.toJson(writer, value_.application)
        writer.name("session")
        sessionAdapter.toJson(writer, value_.session)
        writer.name("crash")
        crashAdapter.toJson(writer, value_.crash)
        writer.endObject()
    }

    /**
     * The capacity is exact: 21 for the prefix, 16 for "MelsadexCrashReport" and 1 for ")" make 38.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("MelsadexCrashReport").append(')')
    }
}

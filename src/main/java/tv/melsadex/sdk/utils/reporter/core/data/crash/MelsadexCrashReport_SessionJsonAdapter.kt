/*
 * Converts MelsadexCrashReport.Session to and from a JSON object of nine required, non-null
 * properties, using four Moshi delegates, one per value type. fromJson collects values into
 * nullable locals while walking the object. After the closing brace it reports the first missing
 * property in options order, then builds the Session in one constructor call. toJson writes all
 * nine names in the same order, so its output reads back through the same option indexes.
 */
package tv.melsadex.sdk.utils.reporter.core.data.crash

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MelsadexCrashReport_SessionJsonAdapter(moshi: Moshi) : JsonAdapter<MelsadexCrashReport.Session>(){
    /**
     * selectName returns a name's position in this table, and fromJson's branches 0 to 8 depend on
     * it. A new property needs a name here, a branch, a local and a missing check.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adInstanceCounter",
        "pid",
        "availableBatteryLevel",
        "handlerInitTimeStamp",
        "sdkVersion",
        "sampling",
        "handlerCounter",
        "instanceLoggerId",
        "placementFormat")

    /**
     * This delegate reads and writes adInstanceCounter, pid, availableBatteryLevel and
     * handlerCounter. The lookup label names only the first of them.
     */
    private val intAdapter: JsonAdapter<Int>

    /**
     * handlerInitTimeStamp is the only property that goes through the Long delegate.
     */
    private val longAdapter: JsonAdapter<Long>

    /**
     * sdkVersion, instanceLoggerId and placementFormat share this String delegate.
     */
    private val stringAdapter: JsonAdapter<String>

    /**
     * sampling is the only property read and written as a Double.
     */
    private val doubleAdapter: JsonAdapter<Double>

    init {
        val emptySet = emptySet<Annotation>()
        intAdapter = moshi.adapter(Int::class.javaPrimitiveType, emptySet, "adInstanceCounter")
        longAdapter = moshi.adapter(Long::class.javaPrimitiveType, emptySet, "handlerInitTimeStamp")
        stringAdapter = moshi.adapter(String::class.java, emptySet, "sdkVersion")
        doubleAdapter = moshi.adapter(Double::class.javaPrimitiveType, emptySet, "sampling")
    }

    override fun fromJson(reader: JsonReader): MelsadexCrashReport.Session? {
        reader.beginObject()
        // Null means the name has not been seen yet. A repeated name overwrites the earlier value,
        // so {"pid": 12, "pid": 34} leaves pid at 34.
        var adInstanceCounter: Int? = null
        var pid: Int? = null
        var availableBatteryLevel: Int? = null
        var handlerInitTimeStamp: Long? = null
        var sdkVersion: String? = null
        var sampling: Double? = null
        var handlerCounter: Int? = null
        var instanceLoggerId: String? = null
        var placementFormat: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // The unmatched name is skipped first because selectName leaves it unread.
                    // skipValue then drops the whole value, e.g. "extra": {"a": [1]}.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    adInstanceCounter = this.intAdapter.fromJson(reader)
                    if (adInstanceCounter == null) {
                        throw Util.unexpectedNull("adInstanceCounter", "adInstanceCounter", reader)
                    }
                }
                1 -> {
                    pid = this.intAdapter.fromJson(reader)
                    if (pid == null) {
                        throw Util.unexpectedNull("pid", "pid", reader)
                    }
                }
                2 -> {
                    availableBatteryLevel = this.intAdapter.fromJson(reader)
                    if (availableBatteryLevel == null) {
                        throw Util.unexpectedNull("availableBatteryLevel", "availableBatteryLevel", reader)
                    }
                }
                3 -> {
                    handlerInitTimeStamp = this.longAdapter.fromJson(reader)
                    if (handlerInitTimeStamp == null) {
                        throw Util.unexpectedNull("handlerInitTimeStamp", "handlerInitTimeStamp", reader)
                    }
                }
                4 -> {
                    sdkVersion = this.stringAdapter.fromJson(reader)
                    if (sdkVersion == null) {
                        throw Util.unexpectedNull("sdkVersion", "sdkVersion", reader)
                    }
                }
                5 -> {
                    sampling = this.doubleAdapter.fromJson(reader)
                    if (sampling == null) {
                        throw Util.unexpectedNull("sampling", "sampling", reader)
                    }
                }
                6 -> {
                    handlerCounter = this.intAdapter.fromJson(reader)
                    if (handlerCounter == null) {
                        throw Util.unexpectedNull("handlerCounter", "handlerCounter", reader)
                    }
                }
                7 -> {
                    instanceLoggerId = this.stringAdapter.fromJson(reader)
                    if (instanceLoggerId == null) {
                        throw Util.unexpectedNull("instanceLoggerId", "instanceLoggerId", reader)
                    }
                }
                8 -> {
                    placementFormat = this.stringAdapter.fromJson(reader)
                    if (placementFormat == null) {
                        throw Util.unexpectedNull("placementFormat", "placementFormat", reader)
                    }
                }
            }
        }
        // endObject consumes the closing brace before any check runs, so a missing property is
        // reported only after the entire object has been read.
        reader.endObject()
        // The checks run in constructor order, so an object lacking both sdkVersion and sampling
        // throws missingProperty for sdkVersion.
        if (adInstanceCounter == null) {
            throw Util.missingProperty("adInstanceCounter", "adInstanceCounter", reader)
        }
        if (pid == null) {
            throw Util.missingProperty("pid", "pid", reader)
        }
        if (availableBatteryLevel == null) {
            throw Util.missingProperty("availableBatteryLevel", "availableBatteryLevel", reader)
        }
        if (handlerInitTimeStamp == null) {
            throw Util.missingProperty("handlerInitTimeStamp", "handlerInitTimeStamp", reader)
        }
        if (sdkVersion == null) {
            throw Util.missingProperty("sdkVersion", "sdkVersion", reader)
        }
        if (sampling == null) {
            throw Util.missingProperty("sampling", "sampling", reader)
        }
        if (handlerCounter == null) {
            throw Util.missingProperty("handlerCounter", "handlerCounter", reader)
        }
        if (instanceLoggerId == null) {
            throw Util.missingProperty("instanceLoggerId", "instanceLoggerId", reader)
        }
        if (placementFormat == null) {
            throw Util.missingProperty("placementFormat", "placementFormat", reader)
        }
        return MelsadexCrashReport.Session(adInstanceCounter.toInt(), pid.toInt(), availableBatteryLevel.toInt(), handlerInitTimeStamp.toLong(), sdkVersion, sampling.toDouble(), handlerCounter.toInt(), instanceLoggerId, placementFormat)
    }

    override fun toJson(writer: JsonWriter, value: MelsadexCrashReport.Session?) {
        // A null Session is refused. Callers must wrap the adapter with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine names are always written, each through the same delegate that reads it.
        writer.beginObject()
        writer.name("adInstanceCounter")
        this.intAdapter.toJson(writer, value.adInstanceCounter)
        writer.name("pid")
        this.intAdapter.toJson(writer, value.pid)
        writer.name("availableBatteryLevel")
        this.intAdapter.toJson(writer, value.availableBatteryLevel)
        writer.name("handlerInitTimeStamp")
        this.longAdapter.toJson(writer, value.handlerInitTimeStamp)
        writer.name("sdkVersion")
        this.stringAdapter.toJson(writer, value.sdkVersion)
        writer.name("sampling")
        this.doubleAdapter.toJson(writer, value.sampling)
        writer.name("handlerCounter")
        this.intAdapter.toJson(writer, value.handlerCounter)
        writer.name("instanceLoggerId")
        this.stringAdapter.toJson(writer, value.instanceLoggerId)
        writer.name("placementFormat")
        this.stringAdapter.toJson(writer, value.placementFormat)
        writer.endObject()
    }

    /**
     * 46 = 20 for GeneratedJsonAdapter, 2 for the parentheses and 24 for MelsadexCrashReport.Session.
     */
    override fun toString(): String = buildString(46) { append("GeneratedJsonAdapter(MelsadexCrashReport.Session)") }

}

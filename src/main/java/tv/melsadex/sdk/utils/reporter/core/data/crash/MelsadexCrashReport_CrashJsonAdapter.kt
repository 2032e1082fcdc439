/*
 * Converts crash records between JSON objects and MelsadexCrashReport.Crash using Moshi's
 * streaming reader and writer. The constructor asks Moshi once for one delegate adapter per value
 * type. fromJson and toJson send every property through those delegates, and the Long delegate is
 * shared by the timestamp and both space figures. Reading stores each recognised property in a
 * nullable local while walking the object, checks the required ones only after the closing brace,
 * and builds the Crash in one call. Writing emits all seven names in the options order, so the
 * output reads back through the same indexes.
 */
package tv.melsadex.sdk.utils.reporter.core.data.crash

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for MelsadexCrashReport.Crash. callStack may be absent or JSON null; the other six
 * properties are required, and none of them may be JSON null.
 */
class MelsadexCrashReport_CrashJsonAdapter(moshi: Moshi) : JsonAdapter<MelsadexCrashReport.Crash>(){
    /**
     * selectName returns a name's index in this table, and fromJson's when branches 0 to 6 depend
     * on that index. Reordering or inserting a name here changes what every branch below reads.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("exception",
            "callStack",
            "crashTimeStamp",
            "deviceOrientation",
            "isBackground",
            "availableMemorySpace",
            "availableDiskSpace")

    private val exceptionAdapter: JsonAdapter<MelsadexCrashReport.Crash.CrashException>
    private val callStackAdapter: JsonAdapter<Array<String>>
    /**
     * Although it is named for the timestamp, this Long delegate also reads and writes
     * availableMemorySpace and availableDiskSpace, in fromJson and in toJson.
     */
    private val crashTimeStampAdapter: JsonAdapter<Long>
    private val deviceOrientationAdapter: JsonAdapter<Int>
    private val isBackgroundAdapter: JsonAdapter<Boolean>

    init {
        val exceptionType = MelsadexCrashReport.Crash.CrashException::class.java
        val emptySet = emptySet<Annotation>()
        // The third argument only labels this lookup, so the returned adapter is not tied to the
        // exception property.
        exceptionAdapter = moshi.adapter(exceptionType, emptySet, "exception")
        // Types.arrayOf builds the String[] type, so Moshi returns an array adapter rather than an
        // adapter for a single String.
        callStackAdapter = moshi.adapter(Types.arrayOf(String::class.java), emptySet, "callStack")
        crashTimeStampAdapter = moshi.adapter(Long::class.javaPrimitiveType, emptySet, "crashTimeStamp")
        deviceOrientationAdapter = moshi.adapter(Int::class.javaPrimitiveType, emptySet, "deviceOrientation")
        isBackgroundAdapter = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet, "isBackground")
    }

    /**
     * Unknown names are skipped, and a repeated name overwrites the earlier value. Except for
     * callStack, an explicit null fails at once with unexpectedNull; an absent field fails with
     * missingProperty after the object closes.
     */
    override fun fromJson(reader: JsonReader): MelsadexCrashReport.Crash? {
        // beginObject requires a JSON object at this point. Any other token, JSON null included,
        // makes the reader throw, so this method never returns null itself.
        reader.beginObject()
        // Each local stays null until its name is read, so a null after the loop means the
        // property never appeared.
        var exception: MelsadexCrashReport.Crash.CrashException? = null
        var callStack: Array<String>? = null
        var crashTimeStamp: Long? = null
        var deviceOrientation: Int? = null
        var isBackground: Boolean? = null
        var availableMemorySpace: Long? = null
        var availableDiskSpace: Long? = null
        // Each branch must consume exactly one value, so that the next pass through the loop
        // starts on a name.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name is skipped before
                    // its value. skipValue passes over a whole nested value, e.g. "extra": {"a":
                    // [1]} is dropped in one call.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    exception = this.exceptionAdapter.fromJson(reader)
                    if (exception == null) {
                        throw Util.unexpectedNull("exception", "exception", reader)
                    }
                }
                1 -> {
                    // callStack has no null check here and none after the loop. An absent or null
                    // callStack therefore reaches the Crash constructor as null.
                    callStack = this.callStackAdapter.fromJson(reader)
                }
                2 -> {
                    crashTimeStamp = this.crashTimeStampAdapter.fromJson(reader)
                    if (crashTimeStamp == null) {
                        throw Util.unexpectedNull("crashTimeStamp", "crashTimeStamp", reader)
                    }
                }
                3 -> {
                    deviceOrientation = this.deviceOrientationAdapter.fromJson(reader)
                    if (deviceOrientation == null) {
                        throw Util.unexpectedNull("deviceOrientation", "deviceOrientation", reader)
                    }
                }
                4 -> {
                    isBackground = this.isBackgroundAdapter.fromJson(reader)
                    if (isBackground == null) {
                        throw Util.unexpectedNull("isBackground", "isBackground", reader)
                    }
                }
                5 -> {
                    availableMemorySpace = this.crashTimeStampAdapter.fromJson(reader)
                    if (availableMemorySpace == null) {
                        throw Util.unexpectedNull("availableMemorySpace", "availableMemorySpace", reader)
                    }
                }
                6 -> {
                    availableDiskSpace = this.crashTimeStampAdapter.fromJson(reader)
                    if (availableDiskSpace == null) {
                        throw Util.unexpectedNull("availableDiskSpace", "availableDiskSpace", reader)
                    }
                }
            }
        }
        // endObject consumes the closing brace. The required checks below run only after the whole
        // object has been read.
        reader.endObject()
        // The checks run in constructor order, so an object missing both exception and
        // crashTimeStamp fails naming exception.
        if (exception == null) {
            throw Util.missingProperty("exception", "exception", reader)
        }
        if (crashTimeStamp == null) {
            throw Util.missingProperty("crashTimeStamp", "crashTimeStamp", reader)
        }
        var crashTimeStamp2 = crashTimeStamp!!;
        if (deviceOrientation == null) {
            throw Util.missingProperty("deviceOrientation", "deviceOrientation", reader)
        }
        val orientation = deviceOrientation!!;
        if (isBackground == null) {
            throw Util.missingProperty("isBackground", "isBackground", reader)
        }
        val background = isBackground!!
        if (availableMemorySpace == null) {
            throw Util.missingProperty("availableMemorySpace", "availableMemorySpace", reader)
        }
        val memorySpace = availableMemorySpace!!.toLong()
        if (availableDiskSpace == null) {
            throw Util.missingProperty("availableDiskSpace", "availableDiskSpace", reader)
        }
        // The arguments must follow the Crash constructor's order: exception, callStack,
        // timestamp, orientation, isBackground, memory space, disk space.
        return MelsadexCrashReport.Crash(exception, callStack, crashTimeStamp2, orientation, background, memorySpace, availableDiskSpace!!.toLong())

    }

    override fun toJson(writer: JsonWriter, value: MelsadexCrashReport.Crash?)  {
        // A null Crash is refused instead of being written as JSON null. Callers that need null
        // must wrap the adapter with nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven names are written, including callStack when it is null. How that null appears
        // in the output is decided by the array delegate and the writer.
        writer.beginObject()
        writer.name("exception")
        exceptionAdapter.toJson(writer, value.exception)
        writer.name("callStack")
        callStackAdapter.toJson(writer, value.callStack)
        writer.name("crashTimeStamp")
        crashTimeStampAdapter.toJson(writer, value.crashTimeStamp)
        writer.name("deviceOrientation")
        deviceOrientationAdapter.toJson(writer, value.deviceOrientation)
        writer.name("isBackground")
        isBackgroundAdapter.toJson(writer, value.isBackground)
        writer.name("availableMemorySpace")
        crashTimeStampAdapter.toJson(writer, value.availableMemorySpace)
        writer.name("availableDiskSpace")
        crashTimeStampAdapter.toJson(writer, value.availableDiskSpace)
        writer.endObject()

    }

    /**
     * Capacity 44 is the literal's exact length: 20 for GeneratedJsonAdapter, 2 for the
     * parentheses and 22 for MelsadexCrashReport.Crash.
     */
    override fun toString(): String = buildString(44) { append("GeneratedJsonAdapter(MelsadexCrashReport.Crash)") }

}

/*
 * Converts MelsadexCrashReport.Device to and from a JSON object with Moshi, where all seven
 * properties are required and none may be JSON null. The nested os and screenSize values go
 * through whatever adapters Moshi returns for their types, and those adapters decide their JSON
 * shape. Reading fills nullable locals while walking the object, checks them after the closing
 * brace, and builds the Device once. Writing emits the seven names in the options order, so the
 * output reads back through the same indexes.
 */
package tv.melsadex.sdk.utils.reporter.core.data.crash

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MelsadexCrashReport_DeviceJsonAdapter(moshi: Moshi) : JsonAdapter<MelsadexCrashReport.Device>(){
    /**
     * The order of this table fixes the indexes 0 to 6 that fromJson's branches match. The order
     * in which fromJson declares its locals does not matter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("locale",
        "os",
        "totalDiskSpace",
        "model",
        "brand",
        "screenSize",
        "totalMemorySpace")

    /**
     * One String delegate reads and writes locale, model and brand. The "locale" label given at
     * lookup does not limit it to that property.
     */
    private val stringAdapter: JsonAdapter<String>

    private val osAdapter: JsonAdapter<MelsadexCrashReport.Device.OS>

    /**
     * totalDiskSpace and totalMemorySpace share this Long delegate.
     */
    private val longAdapter: JsonAdapter<Long>

    private val screenSizeAdapter: JsonAdapter<ScreenSize>

    init {
        val emptySet = emptySet<Annotation>()
        stringAdapter = moshi.adapter(String::class.java, emptySet, "locale")
        osAdapter = moshi.adapter(MelsadexCrashReport.Device.OS::class.java, emptySet, "os")
        longAdapter = moshi.adapter(Long::class.javaPrimitiveType, emptySet, "totalDiskSpace")
        screenSizeAdapter = moshi.adapter(ScreenSize::class.java, emptySet, "screenSize")
    }

    override fun fromJson(reader: JsonReader): MelsadexCrashReport.Device? {
        reader.beginObject()
        // Every local starts as null. A repeated name overwrites the earlier value, so the last
        // occurrence wins.
        var totalDiskSpace: Long? = null
        var totalMemorySpace: Long? = null
        var locale: String? = null
        var os: MelsadexCrashReport.Device.OS? = null
        var model: String? = null
        var brand: String? = null
        var screenSize: ScreenSize? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // The unmatched name is still pending after selectName, so skipName must run
                    // before skipValue drops the value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    locale = this.stringAdapter.fromJson(reader)
                    if (locale == null) {
                        throw Util.unexpectedNull("locale", "locale", reader)
                    }
                }
                1 -> {
                    os = this.osAdapter.fromJson(reader)
                    if (os == null) {
                        throw Util.unexpectedNull("os", "os", reader)
                    }
                }
                2 -> {
                    totalDiskSpace = this.longAdapter.fromJson(reader)
                    if (totalDiskSpace == null) {
                        throw Util.unexpectedNull("totalDiskSpace", "totalDiskSpace", reader)
                    }
                }
                3 -> {
                    model = this.stringAdapter.fromJson(reader)
                    if (model == null) {
                        throw Util.unexpectedNull("model", "model", reader)
                    }
                }
                4 -> {
                    brand = this.stringAdapter.fromJson(reader)
                    if (brand == null) {
                        throw Util.unexpectedNull("brand", "brand", reader)
                    }
                }
                5 -> {
                    // The ScreenSize delegate reads whatever shape it defines. A null result here
                    // means the JSON held an explicit null.
                    screenSize = this.screenSizeAdapter.fromJson(reader)
                    if (screenSize == null) {
                        throw Util.unexpectedNull("screenSize", "screenSize", reader)
                    }
                }
                6 -> {
                    totalMemorySpace = this.longAdapter.fromJson(reader)
                    if (totalMemorySpace == null) {
                        throw Util.unexpectedNull("totalMemorySpace", "totalMemorySpace", reader)
                    }
                }
            }
        }
        reader.endObject()
        // The checks follow the table order, so an object that holds only locale fails with
        // missingProperty for os.
        if (locale == null) {
            throw Util.missingProperty("locale", "locale", reader)
        }
        if (os == null) {
            throw Util.missingProperty("os", "os", reader)
        }
        if (totalDiskSpace == null) {
            throw Util.missingProperty("totalDiskSpace", "totalDiskSpace", reader)
        }
        if (model == null) {
            throw Util.missingProperty("model", "model", reader)
        }
        if (brand == null) {
            throw Util.missingProperty("brand", "brand", reader)
        }
        if (screenSize == null) {
            throw Util.missingProperty("screenSize", "screenSize", reader)
        }
        if (totalMemorySpace == null) {
            throw Util.missingProperty("totalMemorySpace", "totalMemorySpace", reader)
        }
        // The preceding null checks let Kotlin treat the locals as non-null, and toLong() on a
        // Long returns the same value.
        return MelsadexCrashReport.Device(locale, os, totalDiskSpace.toLong(), model, brand, screenSize, totalMemorySpace.toLong())
    }

    override fun toJson(writer: JsonWriter, value: MelsadexCrashReport.Device?) {
        // A null Device is refused rather than written. Callers must wrap the adapter with
        // nullSafe() to allow null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("locale")
        this.stringAdapter.toJson(writer, value.locale)
        writer.name("os")
        this.osAdapter.toJson(writer, value.os)
        writer.name("totalDiskSpace")
        this.longAdapter.toJson(writer, value.totalDiskSpace)
        writer.name("model")
        this.stringAdapter.toJson(writer, value.model)
        writer.name("brand")
        this.stringAdapter.toJson(writer, value.brand)
        writer.name("screenSize")
        this.screenSizeAdapter.toJson(writer, value.screenSize)
        writer.name("totalMemorySpace")
        this.longAdapter.toJson(writer, value.totalMemorySpace)
        writer.endObject()
    }

    /**
     * 45 = 20 for GeneratedJsonAdapter, 2 for the parentheses and 23 for MelsadexCrashReport.Device.
     */
    override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(MelsadexCrashReport.Device)") }

}

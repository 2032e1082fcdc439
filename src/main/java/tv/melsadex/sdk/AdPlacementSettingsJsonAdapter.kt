/*
 * Reads and writes AdPlacementSettings as a JSON object with fourteen named properties, using one
 * delegate adapter per value type obtained from the Moshi instance. Reading walks the object once,
 * matches each name against a fixed option list, stores the parsed value in a local and clears
 * that property's bit in a mask. When the object ends, the mask decides the constructor. If every
 * property was read, the primary constructor is called directly. Otherwise the synthetic defaults
 * constructor is found by reflection and cached, so absent properties get their declared defaults.
 * Writing emits every property in the same fixed order.
 */
package tv.melsadex.sdk

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import tv.melsadex.sdk.renderer.AdScale
import tv.melsadex.sdk.renderer.MediaScale
import tv.melsadex.sdk.utils.userConsent.TCFVersion

public class AdPlacementSettingsJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdPlacementSettings>() {
    /**
     * Each name's position here is the index selectName returns, so this order must match the when
     * branches in fromJson and the bit numbers they clear; adding or moving a name means
     * renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "debugModeEnabled",
        "locationEnabled",
        "lightEndScreenEnabled",
        "consent",
        "subjectToGDPR",
        "tcfVersion",
        "cmpSdkID",
        "usPrivacy",
        "crashReporterEnabled",
        "extras",
        "browserUrlHidden",
        "browserToolbarBackgroundColor",
        "adScale",
        "mediaScale",
    )

    /**
     * One adapter serves all five Boolean properties, just as stringAdapter serves consent,
     * subjectToGDPR and usPrivacy.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "debugModeEnabled")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "consent")

    private val tcfVersionAdapter: JsonAdapter<TCFVersion?> =
        moshi.adapter(TCFVersion::class.java, emptySet(), "tcfVersion")

    /**
     * Uses the boxed Integer class because cmpSdkID may be null, unlike
     * browserToolbarBackgroundColor, whose adapter uses the primitive int.
     */
    private val cmpSdkIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "cmpSdkID")

    private val extrasAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(),
        "extras")

    private val backgroundColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "browserToolbarBackgroundColor")

    private val adScaleAdapter: JsonAdapter<AdScale?> = moshi.adapter(AdScale::class.java, emptySet(),
        "adScale")

    private val mediaScaleAdapter: JsonAdapter<MediaScale?> = moshi.adapter(MediaScale::class.java,
        emptySet(), "mediaScale")

    @Volatile
    private var constructorRef: Constructor<AdPlacementSettings>? = null

    /**
     * Capacity 41 is exactly the length of the result, GeneratedJsonAdapter(AdPlacementSettings).
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("AdPlacementSettings").append(')')
    }

    override fun fromJson(reader: JsonReader): AdPlacementSettings {
        var debugModeEnabled: Boolean? = false
        var locationEnabled: Boolean? = false
        var lightEndScreenEnabled: Boolean? = false
        var consent: String? = null
        var subjectToGDPR: String? = null
        var tcfVersion: TCFVersion? = null
        var cmpSdkID: Int? = null
        var usPrivacy: String? = null
        var crashReporterEnabled: Boolean? = false
        var extras: Map<String, String>? = null
        var browserUrlHidden: Boolean? = false
        var browserToolbarBackgroundColor: Int? = 0
        var adScale: AdScale? = null
        var mediaScale: MediaScale? = null
        // Starts with every bit set; bit i is cleared when the name at options index i is read, so
        // a bit still set marks a property absent from the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A name seen twice is parsed twice; the later value wins and its bit stays cleared.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Non-null properties turn an explicit JSON null into an exception via
                    // Util.unexpectedNull rather than falling back to a default.
                    debugModeEnabled = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("debugModeEnabled", "debugModeEnabled", reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    locationEnabled = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("locationEnabled", "locationEnabled", reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    lightEndScreenEnabled = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("lightEndScreenEnabled", "lightEndScreenEnabled", reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    // Nullable properties accept an explicit null, and because the bit is still
                    // cleared, that null reaches the constructor instead of the declared default.
                    consent = stringAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    subjectToGDPR = stringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    tcfVersion = tcfVersionAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    cmpSdkID = cmpSdkIdAdapter.fromJson(reader)
                    mask = mask and (1 shl 6).inv()
                }
                7 -> {
                    usPrivacy = stringAdapter.fromJson(reader)
                    mask = mask and (1 shl 7).inv()
                }
                8 -> {
                    crashReporterEnabled = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("crashReporterEnabled", "crashReporterEnabled", reader)
                    mask = mask and (1 shl 8).inv()
                }
                9 -> {
                    extras = extrasAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("extras", "extras", reader)
                    mask = mask and (1 shl 9).inv()
                }
                10 -> {
                    browserUrlHidden = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("browserUrlHidden", "browserUrlHidden", reader)
                    mask = mask and (1 shl 10).inv()
                }
                11 -> {
                    browserToolbarBackgroundColor = backgroundColorAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("browserToolbarBackgroundColor",
                                "browserToolbarBackgroundColor", reader)
                    mask = mask and (1 shl 11).inv()
                }
                12 -> {
                    adScale = adScaleAdapter.fromJson(reader)
                    mask = mask and (1 shl 12).inv()
                }
                13 -> {
                    mediaScale = mediaScaleAdapter.fromJson(reader)
                    mask = mask and (1 shl 13).inv()
                }
            }
        }
        reader.endObject()
        // 0xffffc000 has bits 0 to 13 clear and all higher bits set, which happens only when all
        // fourteen names appeared; for example, an object holding only consent leaves mask at
        // 0xfffffff7, so the reflective branch runs.
        if (mask == 0xffffc000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST", "UNCHECKED_CAST")
            return AdPlacementSettings(
                debugModeEnabled = debugModeEnabled as Boolean,
                locationEnabled = locationEnabled as Boolean,
                lightEndScreenEnabled = lightEndScreenEnabled as Boolean,
                consent = consent,
                subjectToGDPR = subjectToGDPR,
                tcfVersion = tcfVersion,
                cmpSdkID = cmpSdkID,
                usPrivacy = usPrivacy,
                crashReporterEnabled = crashReporterEnabled as Boolean,
                extras = extras as MutableMap<String, String>,
                browserUrlHidden = browserUrlHidden as Boolean,
                browserToolbarBackgroundColor = browserToolbarBackgroundColor as Int,
                adScale = adScale,
                mediaScale = mediaScale
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<AdPlacementSettings>? = this.constructorRef
            if (localConstructor == null) {
                // The parameter types must match the constructor exactly: primitive boolean and
                // int for non-null properties, boxed Integer for cmpSdkID, then the Int mask and
                // the marker. Any change to AdPlacementSettings' constructor makes this lookup
                // throw NoSuchMethodException.
                localConstructor =
                        AdPlacementSettings::class.java.getDeclaredConstructor(Boolean::class.java,
                        Boolean::class.java,
                        Boolean::class.java,
                        String::class.java,
                        String::class.java,
                        TCFVersion::class.java,
                        Int::class.javaObjectType,
                        String::class.java,
                        Boolean::class.java,
                        Map::class.java,
                        Boolean::class.java,
                        Int::class.java,
                        AdScale::class.java,
                        MediaScale::class.java,
                        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.constructorRef = it
                        }
            }
            // In the synthetic constructor, each set bit in mask makes that parameter take its
            // declared default, so only properties read from the JSON keep the values held in the
            // locals.
            return localConstructor.newInstance(
                debugModeEnabled,
                locationEnabled,
                lightEndScreenEnabled,
                consent,
                subjectToGDPR,
                tcfVersion,
                cmpSdkID,
                usPrivacy,
                crashReporterEnabled,
                extras,
                browserUrlHidden,
                browserToolbarBackgroundColor,
                adScale,
                mediaScale,
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Writes every property, including null ones, in options order; whether a null value actually
     * appears in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: AdPlacementSettings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("debugModeEnabled")
        booleanAdapter.toJson(writer, value_.debugModeEnabled)
        writer.name("locationEnabled")
        booleanAdapter.toJson(writer, value_.locationEnabled)
        writer.name("lightEndScreenEnabled")
        booleanAdapter.toJson(writer, value_.lightEndScreenEnabled)
        writer.name("consent")
        stringAdapter.toJson(writer, value_.consent)
        writer.name("subjectToGDPR")
        stringAdapter.toJson(writer, value_.subjectToGDPR)
        writer.name("tcfVersion")
        tcfVersionAdapter.toJson(writer, value_.tcfVersion)
        writer.name("cmpSdkID")
        cmpSdkIdAdapter.toJson(writer, value_.cmpSdkID)
        writer.name("usPrivacy")
        stringAdapter.toJson(writer, value_.usPrivacy)
        writer.name("crashReporterEnabled")
        booleanAdapter.toJson(writer, value_.crashReporterEnabled)
        writer.name("extras")
        extrasAdapter.toJson(writer, value_.extras)
        writer.name("browserUrlHidden")
        booleanAdapter.toJson(writer, value_.browserUrlHidden)
        writer.name("browserToolbarBackgroundColor")
        backgroundColorAdapter.toJson(writer, value_.browserToolbarBackgroundColor)
        writer.name("adScale")
        adScaleAdapter.toJson(writer, value_.adScale)
        writer.name("mediaScale")
        mediaScaleAdapter.toJson(writer, value_.mediaScale)
        writer.endObject()
    }
}

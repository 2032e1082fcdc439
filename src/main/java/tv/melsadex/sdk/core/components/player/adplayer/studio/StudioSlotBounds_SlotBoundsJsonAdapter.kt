/*
 * Converts between JSON objects and StudioSlotBounds.SlotBounds values with eight integer fields.
 * Reading matches each name against a fixed option list and stores the value in a local variable.
 * It also clears one bit in a mask for each field seen. When all eight were present it calls the
 * constructor directly; otherwise it calls a reflective defaults constructor, so absent fields
 * take the class's defaults. That reflective constructor is cached in a field shared by all calls.
 * Writing always emits all eight fields in one fixed order.
 */
package tv.melsadex.sdk.core.components.player.adplayer.studio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StudioSlotBounds_SlotBoundsJsonAdapter(moshi: Moshi) : JsonAdapter<StudioSlotBounds.SlotBounds>() {
    /**
     * selectName returns the index into this list, so the order here must match the when branches
     * 0 to 7 and the mask bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "left",
        "top",
        "right",
        "bottom",
        "viewportHeight",
        "viewportWidth",
        "width",
        "height"
    )

    /**
     * One Int adapter serves all eight fields; the "left" argument is only passed to this lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "left"
    )

    /**
     * Filled on the first read that lacks a field, then reused; it is volatile so other threads
     * see the stored constructor, and two threads racing here would both store the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<StudioSlotBounds.SlotBounds>? = null

    override fun fromJson(reader: JsonReader): StudioSlotBounds.SlotBounds {
        // The zero starting values are placeholders; for any field whose mask bit stays set, the
        // defaults constructor ignores the value passed and uses the class default.
        var left: Int? = 0
        var top: Int? = 0
        var right: Int? = 0
        var bottom: Int? = 0
        var viewportHeight: Int? = 0
        var viewportWidth: Int? = 0
        var width: Int? = 0
        var height: Int? = 0
        // Starts with all bits set; left clears bit 0, top bit 1, and so on up to height clearing
        // bit 7. For example, JSON holding only left and top leaves the mask at 0xfffffffc.
        var mask: Int = -1
        return reader.run {
            // Throws if the next token is not a JSON object.
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        // Names not in options are dropped along with their whole value, so extra
                        // keys never fail the read.
                        skipValue()
                    }

                    0 -> {
                        // left was null! Wrap in .nullSafe() to read nullable values.
                        left = intAdapter.fromJson(this@run) ?: throw Util.unexpectedNull(
                            "left",
                            "left",
                            this@run
                        )
                        // Marks left as supplied so the class default is not used for it.
                        mask = mask and 0xfffffffe.toInt()
                    }

                    1 -> {
                        // top was null! Wrap in .nullSafe() to read nullable values.
                        top = intAdapter.fromJson(this@run) ?: throw Util.unexpectedNull(
                            "top",
                            "top",
                            this@run
                        )
                        mask = mask and 0xfffffffd.toInt()
                    }

                    2 -> {
                        // right was null! Wrap in .nullSafe() to read nullable values.
                        right = intAdapter.fromJson(this@run) ?: throw Util.unexpectedNull(
                            "right",
                            "right",
                            this@run
                        )
                        mask = mask and 0xfffffffb.toInt()
                    }

                    3 -> {
                        // bottom was null! Wrap in .nullSafe() to read nullable values.
                        bottom = intAdapter.fromJson(this@run) ?: throw Util.unexpectedNull(
                            "bottom",
                            "bottom",
                            this@run
                        )
                        mask = mask and 0xfffffff7.toInt()
                    }

                    4 -> {
                        // viewportHeight was null! Wrap in .nullSafe() to read nullable values.
                        viewportHeight = intAdapter.fromJson(this@run) ?: throw Util.unexpectedNull(
                            "viewportHeight",
                            "viewportHeight",
                            this@run
                        )
                        mask = mask and 0xffffffef.toInt()
                    }

                    5 -> {
                        // viewportWidth was null! Wrap in .nullSafe() to read nullable values.
                        viewportWidth = intAdapter.fromJson(this@run) ?: throw Util.unexpectedNull(
                            "viewportWidth",
                            "viewportWidth",
                            this@run
                        )
                        mask = mask and 0xffffffdf.toInt()
                    }

                    6 -> {
                        // width was null! Wrap in .nullSafe() to read nullable values.
                        width = intAdapter.fromJson(this@run) ?: throw Util.unexpectedNull(
                            "width",
                            "width",
                            this@run
                        )
                        mask = mask and 0xffffffbf.toInt()
                    }

                    7 -> {
                        // height was null! Wrap in .nullSafe() to read nullable values.
                        height = intAdapter.fromJson(this@run) ?: throw Util.unexpectedNull(
                            "height",
                            "height",
                            this@run
                        )
                        // Clearing bit 7 completes the low byte; the upper 24 bits are never
                        // touched.
                        mask = mask and 0xffffff7f.toInt()
                    }
                }
            }
            endObject()
            // Equal only when all eight low bits were cleared, meaning every field was present in
            // the JSON.
            if (mask == 0xffffff00.toInt()) {
                // All parameters with defaults are set, invoke the constuctor directly
                StudioSlotBounds.SlotBounds(
                    left = left as Int,
                    top = top as Int,
                    right = right as Int,
                    bottom = bottom as Int,
                    viewportHeight = viewportHeight as Int,
                    viewportWidth = viewportWidth as Int,
                    width = width as Int,
                    height = height as Int
                )
            } else {
                // Reflectively invoke the synthetic defaults constructor
                @Suppress("UNCHECKED_CAST")
                val localConstructor: Constructor<StudioSlotBounds.SlotBounds> = this@StudioSlotBounds_SlotBoundsJsonAdapter.constructorRef ?:
                    StudioSlotBounds.SlotBounds::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@StudioSlotBounds_SlotBoundsJsonAdapter.constructorRef = it }
                // In the mask, a set bit tells the synthetic constructor to use that parameter's
                // default; with mask 0xfffffffc, left and top come from the JSON and the other six
                // use defaults. The trailing null fills the marker parameter.
                localConstructor.newInstance(
                    left,
                    top,
                    right,
                    bottom,
                    viewportHeight,
                    viewportWidth,
                    width,
                    height,
                    mask,
                    null
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: StudioSlotBounds.SlotBounds?) {
        if (value == null) {
            // A null value throws; callers that must write null need the nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("left")
            intAdapter.toJson(this, value.left)
            name("top")
            intAdapter.toJson(this, value.top)
            name("right")
            intAdapter.toJson(this, value.right)
            name("bottom")
            intAdapter.toJson(this, value.bottom)
            name("viewportHeight")
            intAdapter.toJson(this, value.viewportHeight)
            name("viewportWidth")
            intAdapter.toJson(this, value.viewportWidth)
            name("width")
            intAdapter.toJson(this, value.width)
            name("height")
            intAdapter.toJson(this, value.height)
            endObject()
        }
    }

    /**
     * The 49 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("StudioSlotBounds.SlotBounds")
            .append(')')
    }
}

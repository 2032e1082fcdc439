/*
 * Groups static helpers that share no state: span replacement, JSON-to-value conversion, ktor body
 * decoding and reading, character tests and a clock read from packet data. The class also
 * implements LifecycleListener, with start and stop hooks that do nothing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.view.traversal

import android.text.SpannableStringBuilder
import android.text.Spanned
import io.ktor.http.content.NullBody
import io.ktor.serialization.ContentConvertException
import io.ktor.serialization.ContentConverter
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readBytes
import java.io.Serializable
import java.nio.charset.Charset
import java.util.concurrent.Executor
import java.util.regex.Pattern
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.internal.JsonDecodingException
import kotlinx.serialization.json.long
import tv.melsadex.android.exoplayer2.C

open class CommonUtils : LifecycleListener {
    companion object {
        @JvmStatic
        fun replaceSpan(spannable: SpannableStringBuilder, span: Any, start: Int, end: Int) {
            // Removes only spans of the same class that cover exactly start..end with
            // exclusive-exclusive flags, so repeated calls don't stack duplicates. Spans with
            // other bounds or flags stay.
            for (obsolete in spannable.getSpans(start, end, span.javaClass)) {
                if (spannable.getSpanStart(obsolete) == start &&
                    spannable.getSpanEnd(obsolete) == end &&
                    spannable.getSpanFlags(obsolete) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                ) {
                    spannable.removeSpan(obsolete)
                }
            }
            spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            // Accepts 2 through 36 inclusive; for example, 37 throws IllegalArgumentException.
            require(radix in 2..36) { "radix $radix was not in valid range ${2..36}" }
        }

        @JvmStatic
        @Suppress("RegExpRedundantEscape")
        fun jsonToObject(jsonElement: JsonElement?): Serializable? {
            // Branch order matters: strings are tested first, so the JSON string "true" stays a
            // String while the literal true becomes a Boolean. Objects and a null argument fall to
            // else and give null.
            return when {
                jsonElement is JsonNull -> null

                jsonElement is JsonArray -> jsonElement.mapTo(ArrayList(jsonElement.size)) { jsonToObject(it) }

                jsonElement is JsonPrimitive && jsonElement.isString -> jsonElement.content

                jsonElement is JsonPrimitive && jsonElement.content == "true" -> true

                jsonElement is JsonPrimitive && jsonElement.content == "false" -> false

                jsonElement is JsonPrimitive && Pattern.compile("^[-+]?[0-9]*$")
                    .matcher(jsonElement.content)
                    .matches() -> try {
                    val value = jsonElement.long
                    // Values that fit a Long but not an Int are rejected rather than truncated;
                    // for example, 3000000000 throws NumberFormatException.
                    if (value !in Int.MIN_VALUE..Int.MAX_VALUE) {
                        throw NumberFormatException("${jsonElement.content} is not an Int")
                    }
                    value.toInt()
                } catch (e: JsonDecodingException) {
                    throw NumberFormatException(e.message)
                }

                // Plain decimals such as 1.5, .5 or 2. become Float. Exponent forms like 1e5 don't
                // match and are returned as their text by the next branch.
                jsonElement is JsonPrimitive && Pattern.compile("^[+-]?([0-9]+([.][0-9]*)?|[.][0-9]+)$")
                    .matcher(jsonElement.content)
                    .matches() -> jsonElement.content.toFloat()

                jsonElement is JsonPrimitive -> jsonElement.content

                else -> null
            }
        }

        @JvmStatic
        suspend fun decodeBody(
            pipelineInfos: ArrayList<ContentConverter>,
            channel: ByteReadChannel,
            typeInfo: TypeInfo,
            charset: Charset
        ): Any {
            // First converter result that is non-null, or any result once the body is fully read.
            val result = pipelineInfos.asFlow()
                .map { converter -> converter.deserialize(charset, typeInfo, channel) }
                .firstOrNull { it != null || channel.isClosedForRead }
            // No converter gave a value. If the channel is closed, a nullable target type gets
            // NullBody and a non-nullable one fails.
            if (result == null) {
                if (channel.isClosedForRead) {
                    val kType = typeInfo.kotlinType
                    if (kType == null || !kType.isMarkedNullable) {
                        throw ContentConvertException(
                            message = "No suitable converter found for $typeInfo",
                            cause = null
                        )
                    }
                    return NullBody
                }
                // If the channel is still open, the channel itself is returned as the body.
                return channel
            }
            return result
        }

        @JvmStatic
        fun charEqualsIgnoreCase(c1: Char, c2: Char, ignoreCase: Boolean): Boolean {
            return when {
                c1 == c2 -> true
                !ignoreCase -> false
                else -> {
                    val u1 = Character.toUpperCase(c1)
                    val u2 = Character.toUpperCase(c2)
                    // Also comparing the lowercased forms of the uppercased chars matches pairs
                    // whose uppercase forms differ but share a lowercase form.
                    u1 == u2 || Character.toLowerCase(u1) == Character.toLowerCase(u2)
                }
            }
        }

        @JvmStatic
        fun asCoroutineDispatcher(interpreterExecutor: Executor): pd.g0_2 {
            return pd.g0_2(interpreterExecutor)
        }

        /**
         * isSpaceChar adds Unicode space separators such as the no-break space, which isWhitespace
         * excludes.
         */
        @JvmStatic
        fun isWhitespaceOrSpace(c: Char): Boolean =
            Character.isWhitespace(c) || Character.isSpaceChar(c)

        // Reads the 33-bit clock base from the adaptation field of a packet with the given id.
        @JvmStatic
        fun readPts(data: Af.v_2, position: Int, pid: Int): Long {
            data.z(position)
            if (data.a() < 5) {
                return C.TIME_UNSET
            } else {
                val pesHeaderB0 = data.d()
                // The 0x800000 bit must be clear and bits 8 to 20 must equal pid; for example, a
                // word 0x001100 passes for pid 0x11.
                val startIndicator = pesHeaderB0 and 0x800000
                if (startIndicator == 0) {
                    val ptsDtsFlags = (pesHeaderB0 and 0x1FFF00) shr 8
                    if (ptsDtsFlags == pid) {
                        val ptsDtsFlag = pesHeaderB0 and 0x20
                        // Also requires the 0x20 bit in the header word and the 0x10 bit in the
                        // following p() value; otherwise the method falls through to TIME_UNSET.
                        if (ptsDtsFlag != 0 && data.p() >= 7 && data.a() >= 7) {
                            val extendedPesHeaderB0 = data.p()
                            val validPtsFlag = extendedPesHeaderB0 and 0x10
                            if (validPtsFlag == 0x10) {
                                val bytes = ByteArray(6)
                                data.c(0, bytes, bytes.size)
                                // Packs 33 bits from five bytes: byte0 fills bits 25-32, byte1
                                // bits 17-24, byte2 bits 9-16, byte3 bits 1-8, and the top bit of
                                // byte4 fills bit 0. All-0xFF bytes give 2^33 - 1 = 8589934591.
                                return ((bytes[0].toLong() and 0xFF) shl 25 or (bytes[1].toLong() and 0xFF shl 17) or (bytes[2].toLong() and 0xFF shl 9) or (bytes[3].toLong() and 0xFF shl 1) or (bytes[4].toLong() and 0xFF shr 7))
                            }
                        }
                    }
                }
            }
            return C.TIME_UNSET
        }

        @JvmStatic
        suspend fun readBody(response: Wb.b_2): Wb.d_2 {
            // Reads with no size limit, so the whole remaining body is held in memory before the
            // new object is built.
            val body = response.d().c().readRemaining(Long.MAX_VALUE).readBytes()
            return Wb.d_2(response.a, response.c(), response.d(), body)
        }
    }

    /**
     * Both lifecycle hooks are no-ops.
     */
    override fun onStart() = Unit

    override fun onStop() = Unit
}

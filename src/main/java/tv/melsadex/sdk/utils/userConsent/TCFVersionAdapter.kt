/*
 * A Moshi adapter that writes TCFVersion as its integer key. It reads the key from a string, first
 * rounding a decimal such as "1.6" to V2, and otherwise retries it as a plain integer; if the
 * retry also fails, that exception propagates.
 */
package tv.melsadex.sdk.utils.userConsent

import com.squareup.moshi.ToJson
import com.squareup.moshi.FromJson
import kotlin.math.roundToInt
import tv.melsadex.sdk.utils.logger.MelsadexLog

object TCFVersionAdapter {
  @ToJson
  fun toJson(type: TCFVersion): Int = type.key

  @FromJson
  fun fromJson(value: String): TCFVersion =
    try {
      TCFVersion.fromInt(value.toDouble().roundToInt())
    } catch (e: Exception) {
      MelsadexLog.d("TCFVersionAdapter", "Parsing TcfVersion failed ${e.message}")
      TCFVersion.fromInt(value.toInt())
    }
}

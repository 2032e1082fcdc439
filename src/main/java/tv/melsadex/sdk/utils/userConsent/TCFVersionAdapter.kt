package tv.melsadex.sdk.utils.userConsent

import L9.I_2
import L9.p_2
import kotlin.math.roundToInt
import tv.melsadex.sdk.utils.logger.MelsadexLog

object TCFVersionAdapter {
  @I_2
  fun toJson(type: TCFVersion): Int = type.key

  @p_2
  fun fromJson(value: String): TCFVersion =
    try {
      // Accepts decimal strings such as "2.0" by rounding; "1.6" becomes V2.
      TCFVersion.fromInt(value.toDouble().roundToInt())
    } catch (e: Exception) {
      MelsadexLog.d("TCFVersionAdapter", "Parsing TcfVersion failed ${e.message}")
      // Retried as a plain integer; this throws again for a non-integer or unknown code.
      TCFVersion.fromInt(value.toInt())
    }
}

package app.theme

import android.content.Context
import androidx.core.content.ContextCompat

object ColorUtils {
    /** The colour resource [colorRes] as CSS "#RRGGBB". */
    fun colorToHex(context: Context, colorRes: Int): String =
        String.format("#%06X", ContextCompat.getColor(context, colorRes) and 0xFFFFFF)
}

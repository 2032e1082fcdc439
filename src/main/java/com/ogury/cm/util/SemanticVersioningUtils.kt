/*
 * Parses the text before the first dot as an Int: "2.5.1" gives 2, and anything unparseable gives
 * 0.
 */
package com.ogury.cm.util

internal class SemanticVersioningUtils {
    companion object {

        fun getMajorVersionInt(versionName: String) =
            versionName.split(".").let { if (it.isNotEmpty()) it[0].toIntOrNull() ?: 0 else 0 }
    }
}

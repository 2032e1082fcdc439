/*
 * Holds a visibility ratio, a rect and a list of rects, starting at zero, null and empty.
 */
package com.ogury.display.internal

import android.graphics.Rect
import java.util.Collections

internal class ViewVisibility {
    var ratio = 0f
    var rect: Rect? = null
    var rects: List<Rect> = Collections.emptyList()
}

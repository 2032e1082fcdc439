/*
 * Reports whether a child's bottom edge, y plus height truncated to Int, is within the scroll
 * view's visible rectangle.
 */
package io.didomi.sdk

import android.graphics.Rect
import android.view.View
import android.widget.ScrollView

fun ScrollView.isChildFullyVisible(children: View): Boolean {
    val mScrollBounds = Rect()
    this.getDrawingRect(mScrollBounds)
    return mScrollBounds.bottom >= (children.y + children.height).toInt()
}

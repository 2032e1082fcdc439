/*
 * Keeps horizontal swipes in this RecyclerView while it can still scroll in the swipe direction,
 * and hands other gestures to the parent. Each down records the start point and blocks parent
 * interception. Each move compares the offset from that point to decide whether the parent may
 * intercept.
 */
package fr.torrolix.midezo.clone.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class PrioritySwipeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs, 0) {

    var downX = 0f
    var downY = 0f

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                val dy = e.y - downY

                // With content to the right, dx = -30, dy = 10 keeps the gesture here, while dx =
                // -10, dy = 30 frees the parent. Equal offsets stay here.
                if ((canScrollHorizontally(-1) && dx > 0) || (canScrollHorizontally(1) && dx < 0)) {
                    parent.requestDisallowInterceptTouchEvent(abs(dx) >= abs(dy))
                } else {
                    // At an edge, or with no horizontal movement, the parent may intercept.
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}

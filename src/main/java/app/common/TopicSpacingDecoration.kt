package app.common

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class TopicSpacingDecoration : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(view: RecyclerView, event: android.view.MotionEvent): Boolean {
        val canScrollLeft = view.canScrollHorizontally(-1)
        val canScrollRight = view.canScrollHorizontally(1)
        // A list that cannot scroll either way stops listening and gives the touch back to its parent.
        if (!canScrollRight && !canScrollLeft) {
            if (event.action == android.view.MotionEvent.ACTION_MOVE) view.parent?.requestDisallowInterceptTouchEvent(false)
            view.removeOnItemTouchListener(this)
            return false
        }

        if (event.action == android.view.MotionEvent.ACTION_MOVE) {
            // Keep the parent from intercepting while the gesture is a horizontal move the list can follow.
            var disallow = true
            // With no history there is no previous point, so the default keeps the parent from
            // intercepting.
            if (event.historySize > 0) {
                val prevX = event.getHistoricalX(0)
                val prevY = event.getHistoricalY(0)
                val deltaX = abs(event.x - prevX)
                val deltaY = abs(event.y - prevY)

                // Moving from x=100 to x=80 with 5 vertical disallows interception only if the
                // list can scroll right.
                disallow = deltaX > deltaY &&
                    ((canScrollLeft && event.x - prevX > 0f) || (canScrollRight && event.x - prevX < 0f))
            }
            view.parent?.requestDisallowInterceptTouchEvent(disallow)
        }
        // False leaves the gesture to the RecyclerView itself.
        return false
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    override fun onTouchEvent(view: RecyclerView, event: android.view.MotionEvent) {}
}

package visibility

import android.graphics.Rect
import android.view.View

/** How much of a view shows on screen, in pixels, less what the given views cover of it. */
object VisibilityCalculator {
    class Result(val visibleCount: Int, val totalCount: Int)

    fun calculate(view: View, obstructions: List<View>): Result {
        val total = view.width * view.height
        val rect = Rect()
        if (!view.isShown || !view.getGlobalVisibleRect(rect)) return Result(0, total)
        var visible = rect.width() * rect.height()
        val other = Rect()
        for (o in obstructions) {
            if (o.isShown && o.getGlobalVisibleRect(other) && other.intersect(rect)) visible -= other.width() * other.height()
        }
        return Result(visible.coerceAtLeast(0), total)
    }
}

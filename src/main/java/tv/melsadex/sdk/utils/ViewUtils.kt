/*
 * Stateless helpers for converting between dp, px and sp, scaling a colour's alpha, measuring the
 * screen and views, finding a scrollable ancestor, hit-testing nested children and wrapping SVG in
 * a full-page HTML document.
 */
package tv.melsadex.sdk.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ListView
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import tv.melsadex.sdk.renderer.MediaView

object ViewUtils {

    const val TAG = "ViewUtils"

    @JvmStatic
    fun generateViewId() = View.generateViewId()

    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int {
        if (context == null) {
            return 0
        }

        val metrics = context.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).roundToInt()
    }

    @JvmStatic
    fun pxToDp(context: Context?, px: Int): Int {
        if (context == null) {
            return 0
        }
        val displayMetrics = context.resources.displayMetrics
        // Truncates instead of rounding: 5 px at density 2.0 gives 2 dp.
        return (px / displayMetrics.density).toInt()
    }

    @JvmStatic
    fun adjustAlpha(color: Int, factor: Float): Int {
        // Only alpha changes: a factor of 0.5 on alpha 255 gives 128, because 127.5 is rounded.
        return Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color))
    }

    @JvmStatic
    fun getViewHeight(view: View): Int {
        val windowManager = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val d = windowManager.defaultDisplay
        val p = Point()
        d.getSize(p)
        // Width is capped at the screen width and height is unbounded, so the result is the height
        // the view wants at screen width, whatever its real parent is.
        view.measure(View.MeasureSpec.makeMeasureSpec(p.x, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return view.measuredHeight
    }


    @JvmStatic
    fun getScreenHeight(context: Context?): Int {
        if (context == null) {
            // Returns -1 for a null context, unlike the 0 that the dp helpers return.
            return -1
        }

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)

        return size.y
    }

    @JvmStatic
    fun getFirstScrollableParent(view: View?): View? {
        if (view == null || view.parent == null) {
            return null
        }

        // The search stops at the first ScrollView, RecyclerView or ListView, or at the root view. A
        // parent that is not a View ends it with null.
        return if (view is ScrollView || view is RecyclerView || view is ListView || view == view.rootView) {
            view
        } else {
            if (view.parent is View) {
                getFirstScrollableParent(view.parent as View)
            } else {
                null
            }
        }
    }

    @JvmStatic
    fun getDisplayableRound(number: Float) = (number + 0.5f).toInt().toString()

    @JvmStatic
    fun spTopx(c: Context, sp: Float): Float {
        return sp * c.resources.displayMetrics.scaledDensity
    }

    @JvmStatic
    internal fun isOnChildPosition(viewGroup: ViewGroup, x: Float, y: Float): Boolean {
        return (0 until viewGroup.childCount).any { position ->
            val childView = viewGroup.getChildAt(position)
            if (x <= childView.x + childView.width && childView.x <= x && y <= childView.y + childView.height && childView.y <= y) {
                if (childView is ViewGroup && childView !is MediaView) {
                    return@any isOnChildPosition(childView, x - childView.x, y - childView.y)
                } else {
                    return@any true
                }
            }

            false
        }
    }

    /**
     * color goes unchanged into the CSS fill rule. The page fills the viewport with no margin and
     * no scrolling.
     */
    @JvmStatic
    fun svgHtml(svg: String, color: String) = """<html style="width:100%;height:100%;"><head><meta name="viewport" content="width=device-width, initial-scale=1.0"><style>svg {fill: $color;}</style></head><body style='height:100%; width:100%; overflow:hidden; margin:0;'>$svg</body> </html>"""

}

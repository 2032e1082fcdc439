package app.common

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** A side of the screen. */
enum class InsetEdge { LEFT, TOP, RIGHT, BOTTOM }

/**
 * Pads the view by the system bars' insets on the given edges, so its content stays clear of
 * them; the insets pass on to the view's children.
 */
class EdgeInsetsListener(private val edges: Array<InsetEdge>) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(
            if (InsetEdge.LEFT in edges) bars.left else view.paddingLeft,
            if (InsetEdge.TOP in edges) bars.top else view.paddingTop,
            if (InsetEdge.RIGHT in edges) bars.right else view.paddingRight,
            if (InsetEdge.BOTTOM in edges) bars.bottom else view.paddingBottom,
        )
        return insets
    }
}

package inflation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object Inflater {
    /** Inflates layout [layoutId] with [context]'s inflater into [root] (attached or not). */
    fun inflate(context: ViewGroup, layoutId: Int, root: ViewGroup?, attach: Boolean): View =
        LayoutInflater.from(context.context).inflate(layoutId, root, attach)
}

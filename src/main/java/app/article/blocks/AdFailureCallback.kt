package app.article.blocks

import android.view.View

/** The failure callback of an article's Melsadex in-read ad (kind 6). */
class AdFailureCallback(private val target: Any, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // The request failed: the in-read ad's frame is hidden.
        6 -> {
            (target as AdBlockViewHolder).binding.frame.content.visibility = View.GONE
            Unit
        }
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}

package Gb

import android.view.View
import app.article.blocks.AdBlockViewHolder

/** The failure callback of an article's Melsadex in-read ad (kind 6). */
class e_2(private val target: Any, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // The request failed: the in-read ad's frame is hidden.
        6 -> {
            (target as AdBlockViewHolder).binding.frame.content.visibility = View.GONE
            Unit
        }
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}

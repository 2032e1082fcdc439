package databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The article_block_verbatim layout: a quote in a box and its author. */
class VerbatimBlockBinding(
    private val rootView: ConstraintLayout,
    val quote: TextView,
    val author: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

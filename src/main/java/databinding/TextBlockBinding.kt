package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/** The article_block_text layout: one paragraph of text, a header over a divider or a body. */
class TextBlockBinding(
    private val rootView: LinearLayout,
    val header: TextView,
    val divider: View,
    val body: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}

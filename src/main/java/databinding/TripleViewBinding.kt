package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Three views of one layout: a picture (caption, credit, image; variant 0) or a bar quote (quote, bar, author; variant 1). */
class TripleViewBinding(
    private val rootView: ConstraintLayout,
    val first: View,
    val second: View,
    val third: View,
    private val variant: Int,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    // Picture layout.
    val title: TextView get() = first as TextView
    val caption: TextView get() = second as TextView
    val image: ImageView get() = third as ImageView

    // Bar quote layout.
    val text: View get() = first
    val journalist: TextView get() = third as TextView
}

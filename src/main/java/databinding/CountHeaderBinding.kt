package databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton

/** The article_block_count_header layout: a count, its title and the open and close buttons. */
class CountHeaderBinding(
    private val rootView: ConstraintLayout,
    val countText: TextView,
    val closeButton: TextView,
    val openButton: MaterialButton,
    val titleText: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

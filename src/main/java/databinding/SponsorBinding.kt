package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The article_block_sponsor layout: a DEFAULT sponsor's logo and name. */
class SponsorBinding(
    private val rootView: ConstraintLayout,
    val logo: ImageView,
    val caption: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

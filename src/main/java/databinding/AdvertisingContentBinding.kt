package databinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** A message row: a label over a title. */
class AdvertisingContentBinding(
    private val rootView: ConstraintLayout,
    val adLabel: TextView,
    val adTitle: TextView,
) : androidx.viewbinding.ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

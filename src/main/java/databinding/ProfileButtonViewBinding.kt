/*
 * Groups the views of one profile row, its chevron, picto, title and divider line, under the
 * ConstraintLayout the caller passes in as the root.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** One row of the profile screen (layout profile_button_view). */
class ProfileButtonViewBinding(
    private val rootView: ConstraintLayout,
    val chevron: AppCompatImageView,
    val picto: AppCompatImageView,
    val title: TextView,
    val line: View,
) : ViewBinding {
    /**
     * Returns the layout given to the constructor, typed as ConstraintLayout.
     */
    override fun getRoot(): ConstraintLayout = rootView
}

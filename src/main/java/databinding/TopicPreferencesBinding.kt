/*
 * Groups the topic preferences screen's views: the dismiss and back buttons, the title, a
 * FragmentContainerView for hosting fragments, a divider and a save button. Unlike the other
 * bindings, its root is the public layout field itself.
 */
package databinding

import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton

/** The views of the topic preferences screen, as TopicPreferencesActivity finds them. */
class TopicPreferencesBinding(
    val layout: ConstraintLayout,
    val dismissButton: ImageButton,
    val backButton: ImageButton,
    val container: FragmentContainerView,
    val title: AppCompatTextView,
    val save: MaterialButton,
    val divider: View,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = layout
}

/*
 * Inflates layout change_password_activity detached and keeps its root with the toolbar, the email
 * input layout and the save button, each found by id. The binding holds only these references.
 */
package fr.torrolix.corsematin.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import fr.torrolix.corsematin.R

/** The password screen's views (layout change_password_activity). */
class ChangePasswordActivityBinding(
    private val rootView: View,
    val changePasswordActivityToolbar: Toolbar,
    val changePasswordActivityEmailInputLayout: TextInputLayout,
    val changePasswordActivitySaveButton: MaterialButton,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ChangePasswordActivityBinding {
            // The root is kept as a plain View, so any root type works. An id absent from the
            // layout makes findViewById return null, which the non-null constructor parameters
            // reject at once with a NullPointerException.
            val root = inflater.inflate(R.layout.change_password_activity, null, false)
            return ChangePasswordActivityBinding(
                root,
                root.findViewById(R.id.change_password_activity_toolbar),
                root.findViewById(R.id.change_password_activity_email_input_layout),
                root.findViewById(R.id.change_password_activity_save_button),
            )
        }
    }
}

/*
 * Inflates the profile edit layout and gathers its toolbar, picture button, text input layouts,
 * save button and loading overlay into one object. The companion's inflate builds the whole view
 * tree first, then looks each view up by id under that root. A screen calls inflate once and
 * afterwards reads the fields instead of searching the tree again.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import fr.torrolix.midezo.clone.R

/** The profile edit screen's views (layout profile_edit_activity). */
class ProfileEditBinding(
    private val rootView: View,
    val toolbar: Toolbar,
    val profilePictureButton: ImageView,
    val firstNameLayout: TextInputLayout,
    val lastNameLayout: TextInputLayout,
    val phoneLayout: TextInputLayout,
    val loginLayout: TextInputLayout,
    val emailLayout: TextInputLayout,
    val addressLine1Layout: TextInputLayout,
    val addressLine2Layout: TextInputLayout,
    val cityLayout: TextInputLayout,
    val saveButton: MaterialButton,
    val profileEditLoadingLayout: FrameLayout,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ProfileEditBinding {
            // The layout is inflated with no parent and attachToRoot false, so the root has no
            // parent layout params and is not attached anywhere; the caller must add it to a
            // window or a parent itself.
            val root = inflater.inflate(R.layout.profile_edit_activity, null, false)
            // The arguments follow the constructor's order, one id per field. If an id is missing
            // from the layout, findViewById returns null, and the non-null constructor parameters
            // reject it here rather than at a later use.
            return ProfileEditBinding(
                root,
                root.findViewById(R.id.profile_edit_toolbar),
                root.findViewById(R.id.profile_edit_picture),
                root.findViewById(R.id.profile_edit_first_name),
                root.findViewById(R.id.profile_edit_last_name),
                root.findViewById(R.id.profile_edit_phone),
                root.findViewById(R.id.profile_edit_login),
                root.findViewById(R.id.profile_edit_email),
                root.findViewById(R.id.profile_edit_address_line1),
                root.findViewById(R.id.profile_edit_address_line2),
                root.findViewById(R.id.profile_edit_city),
                root.findViewById(R.id.profile_edit_save),
                root.findViewById(R.id.profile_edit_loading),
            )
        }
    }
}

/*
 * Inflates the sign-up form and finds its two text input layouts and two buttons by id from the
 * one root. The input layouts are exposed as themselves, not their inner edit fields.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import fr.torrolix.midezo.clone.R

/** The sign-up form's views (layout fragment_sign_up). */
class FragmentSignUpBinding(
    private val rootView: View,
    val emailLayout: TextInputLayout,
    val passwordLayout: TextInputLayout,
    val signUpButton: MaterialButton,
    val logInButton: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, container: ViewGroup?): FragmentSignUpBinding {
            // The container only supplies layout parameters; the root is not attached here.
            val root = inflater.inflate(R.layout.fragment_sign_up, container, false)
            // The two buttons differ in type: sign-up is a MaterialButton, while log-in is a plain
            // TextView.
            return FragmentSignUpBinding(
                root,
                root.findViewById(R.id.sign_up_email),
                root.findViewById(R.id.sign_up_password),
                root.findViewById(R.id.sign_up_button),
                root.findViewById(R.id.sign_up_log_in_button),
            )
        }
    }
}

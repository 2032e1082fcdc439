/*
 * Holds the log-in form's views as typed fields: two text input layouts, the form's buttons and
 * texts, and a bottom inset view. It has no inflate of its own, so whoever builds it must supply
 * every view already found.
 */
package app.databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import android.widget.TextView

/** The log-in form's views (layout fragment_log_in). */
class FragmentLoginBinding(
    private val rootView: ConstraintLayout,
    val emailLayout: TextInputLayout,
    val facebookButton: MaterialButton,
    val forgotPasswordButton: TextView,
    val createAccountButton: MaterialButton,
    val loginButton: MaterialButton,
    val passwordLayout: TextInputLayout,
    val helpButton: TextView,
    val bottomInset: View,
) : ViewBinding {
    /**
     * Narrowing the return type to ConstraintLayout lets callers use the root without a cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}

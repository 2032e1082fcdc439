/*
 * Checks the login email as the user types and pushes the trimmed text into the fragment's shared
 * auth view model. The email field shows an error only for non-blank input that fails the email
 * check.
 */
package app.login

import android.text.Editable
import android.text.TextWatcher
import app.common.InputValidators
import app.databinding.FragmentLoginBinding
import fr.torrolix.midezo.clone.R

internal class EmailTextWatcher(

    private val binding: FragmentLoginBinding,

    private val fragment: LogInFragment

) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {

        val input = s.toString()

        // Blank input clears the error, so an empty field is not flagged before anything is typed.
        binding.emailLayout.error =
            if (InputValidators.isValidEmail(input) || input.isBlank()) {
                null
            } else {
                fragment.requireContext().getString(R.string.login_error_invalid)
            }

        fragment.viewModel.updateEmail(
            s.toString().trim()
        )
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}

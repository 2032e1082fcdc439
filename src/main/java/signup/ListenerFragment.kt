package signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import app.common.InputValidators
import app.common.runLaunchBlocks
import app.ui.listeners.ActionClickListener
import app.ui.listeners.TagClickListener
import databinding.FragmentSignUpBinding
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationViewModel
import screen.BaseFragment

/**
 * The sign-up form: email and password, checked as they are typed, and a link to the log-in form.
 * Its email and password are the activity-scoped view model's, shared with the log-in form.
 */
class ListenerFragment : BaseFragment<FragmentSignUpBinding>() {

    val viewModel: AuthenticationViewModel by viewModels(
        ownerProducer = { requireActivity() },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSignUpBinding =
        FragmentSignUpBinding.inflate(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restored before the watchers are attached, so setting the text does not echo back.
        binding.emailLayout.editText?.setText(viewModel.email.value)
        binding.passwordLayout.editText?.setText(viewModel.password.value)

        // A blank field shows no error.
        binding.emailLayout.editText?.doAfterTextChanged { s ->
            val input = s.toString()
            binding.emailLayout.error =
                if (input.isBlank() || InputValidators.isValidEmail(input)) null
                else getString(R.string.login_error_invalid)
            viewModel.updateEmail(input.trim())
        }
        binding.passwordLayout.editText?.doAfterTextChanged { s ->
            val input = s.toString()
            binding.passwordLayout.error =
                if (input.isEmpty() || InputValidators.isValidPassword(input)) null
                else getString(R.string.sign_up_password_error)
            viewModel.passwordFlow.value = input
        }

        binding.signUpButton.setOnClickListener(TagClickListener(this, 0))
        binding.logInButton.setOnClickListener(ActionClickListener(this))

        viewLifecycleOwner.runLaunchBlocks({
            viewModel.signUpValid.collect { binding.signUpButton.isEnabled = it }
        })
    }
}

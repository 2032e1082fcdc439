/*
 * Shows a screen where the user enters an email to request a password reset, titled for the change
 * or forgotten mode chosen by an intent extra. Typing validates the email, toggles the save button
 * and pushes the text into the view model's emailState, and saving calls resetPassword. Three
 * lifecycle-bound collectors then run side by side: profile updates prefill and lock the email
 * field, view model events open a confirmation dialog whose listeners return the email and finish,
 * and errors open an error dialog.
 */
package fr.torrolix.midezo.clone.ui.authentication.pasword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.midezo.kmm.logic.user.ProfileEntity
import fr.torrolix.corsematin.R
import fr.torrolix.corsematin.databinding.ChangePasswordActivityBinding
import androidx.appcompat.app.AlertDialog
import app.common.InputValidators
import app.common.ViewModelFactories as ViewModelFactoryHolder
import app.common.runLaunchBlocks as launchOnLifecycle
import kotlinx.coroutines.flow.update
import auth.password.ChangePasswordViewModel
import screen.BaseActivity
import screen.ProfileViewModel
import app.tracking.TrackerManager
import app.deeplink.ErrorDialogs

class ChangePasswordActivity : BaseActivity() {

    companion object {
        const val EXTRA_FORGOTTEN = "ChangePasswordActivity.EXTRA_FORGOTTEN"
        const val EXTRA_EMAIL = "ChangePasswordActivity.EXTRA_EMAIL"
    }

    private lateinit var binding: ChangePasswordActivityBinding

    /**
     * Read lazily from the launching intent; a missing extra means false, which selects the
     * change-password title and skips tracking in onResume.
     */
    private val isForgotten by lazy { intent.getBooleanExtra(EXTRA_FORGOTTEN, false) }

    /**
     * Internal so the dialog listeners can read its emailFlow when building the result intent.
     */
    internal val viewModel by viewModels<ChangePasswordViewModel>()

    /**
     * Built lazily through the shared factory with the application in the creation extras, so it
     * is first created when the profile collector starts.
     */
    private val sharedViewModel: ProfileViewModel by lazy {
        ViewModelFactoryHolder.create(
            ProfileViewModel::class.java,
            MutableCreationExtras().apply {
                this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = application
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChangePasswordActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Configure toolbar title
        binding.changePasswordActivityToolbar.title = getString(
            if (isForgotten) R.string.forgottenPasswordActivity_title
            else R.string.changePasswordActivity_title
        )

        binding.changePasswordActivityEmailInputLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                val email = s.toString()
                val isValid = InputValidators.isValidEmail(email)
                // The error shows only for non-blank invalid text, so "a@" shows the message while
                // an emptied field clears it without flagging it.
                binding.changePasswordActivityEmailInputLayout.error =
                    if (!isValid && !email.isBlank()) baseContext.getString(R.string.email_input_error) else null

                // Save is only enabled for a valid email
                binding.changePasswordActivitySaveButton.isEnabled = isValid
                viewModel.emailState.update { email }
            }
        })

        // Starts disabled until the watcher reports a valid email; a prefilled email set through
        // setText also runs the watcher and can enable it.
        binding.changePasswordActivitySaveButton.isEnabled = false
        binding.changePasswordActivitySaveButton.setOnClickListener {
            viewModel.resetPassword()
        }

        binding.changePasswordActivityToolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // Subscribe to ProfileViewModel.profileFlow to prefill the email field
        launchOnLifecycle({
            // Each profile emission is handed to onProfileUpdate for as long as the
            // lifecycle-bound block runs.
            sharedViewModel.profileFlow.collect(::onProfileUpdate)
        }, {
            // Once the mail is asked for, the email goes back to the caller with the dialog's OK.
            viewModel.eventFlow.collect {
                AlertDialog.Builder(this@ChangePasswordActivity)
                    .setMessage(R.string.change_password_sent)
                    .setPositiveButton(android.R.string.ok) { dialog, _ -> DismissEmailResultListener(this@ChangePasswordActivity)(dialog) }
                    .setOnCancelListener(EmailResultListener(this@ChangePasswordActivity))
                    .show()
            }
        }, {
            // Each error emitted by the view model opens its own dialog on this activity.
            viewModel.errorFlow.collect { ErrorDialogs.showError(this@ChangePasswordActivity, it) }
        })
    }

    /**
     * A null profile or a null email leaves the field unchanged and editable; otherwise the field
     * is filled, which runs the watcher, and is then disabled so it cannot be edited.
     */
    private fun onProfileUpdate(profileEntity: ProfileEntity?) {
        profileEntity?.email?.let { email ->
            binding.changePasswordActivityEmailInputLayout.editText?.setText(email)
            binding.changePasswordActivityEmailInputLayout.isEnabled = false
        }
    }

    /**
     * Tracking runs on every resume, so returning to the screen in forgotten mode records the
     * event again.
     */
    override fun onResume() {
        super.onResume()
        if (isForgotten) {
            TrackerManager.trackForgottenPassword()
        }
    }
}

/*
 * Runs the login screen. It inflates and checks the layout, fills the email and password fields
 * from an activity-scoped auth view model, and wires text watchers, buttons and insets to that
 * model. The watchers push each edit into the view model, whose formValid flow is collected to
 * enable the login button. The login button hands the activity result launcher to the view model.
 */
package app.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.authentication.AuthViewModel
import app.base.BaseFragment
import app.binding.ViewFinder
import app.common.EdgeInsetsListener
import app.common.InsetEdge
import app.common.runLaunchBlocks
import app.config.FeatureFlags
import app.databinding.FragmentLoginBinding
import app.dispatch.NavClickHandler
import app.session.SessionHolder

class LogInFragment : BaseFragment<FragmentLoginBinding>() {

    /**
     * Owned by the host activity and built with the activity's extras and factory, so it is shared
     * with the activity and outlives this fragment's view. Both watchers reach the model through
     * this property.
     */
    val viewModel: AuthViewModel by viewModels(
        ownerProducer = { requireActivity() },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Registered in a property initializer, because the Activity Result API requires registration
     * before the fragment starts. Results go to EmailResultCallback along with this fragment.
     */
    internal val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            EmailResultCallback(this)
        )

    /**
     * Looks up every required view in a fixed order and sets missingId just before each lookup, so
     * a null result leaves missingId naming the view that failed. Some views are only checked to
     * exist and are not kept in the binding.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLoginBinding {
        // The inflated view is not attached to the container, because the fragment framework adds
        // it itself.
        val view = inflater.inflate(R.layout.fragment_log_in, container, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.guideline_begin
        if (ViewFinder.findById<Guideline>(R.id.guideline_begin, view) != null) {
            missingId = R.id.guideline_end
            if (ViewFinder.findById<Guideline>(R.id.guideline_end, view) != null) {
                missingId = R.id.login_title
                if (ViewFinder.findById<TextView>(R.id.login_title, view) != null) {
                    missingId = R.id.login_email
                    val emailLayout: TextInputLayout? = ViewFinder.findById<TextInputLayout>(R.id.login_email, view)
                    if (emailLayout != null) {
                        missingId = R.id.login_facebook
                        val facebookButton: MaterialButton? = ViewFinder.findById<MaterialButton>(R.id.login_facebook, view)
                        if (facebookButton != null) {
                            missingId = R.id.login_forgot_password
                            val forgotPasswordButton: TextView? = ViewFinder.findById<TextView>(R.id.login_forgot_password, view)
                            if (forgotPasswordButton != null) {
                                missingId = R.id.login_go_to_sign_up
                                val createAccountButton: MaterialButton? =
                                    ViewFinder.findById<MaterialButton>(R.id.login_go_to_sign_up, view)
                                if (createAccountButton != null) {
                                    missingId = R.id.login_login
                                    val loginButton: MaterialButton? =
                                        ViewFinder.findById<MaterialButton>(R.id.login_login, view)
                                    if (loginButton != null) {
                                        missingId = R.id.login_or_label
                                        if (ViewFinder.findById<TextView>(R.id.login_or_label, view) != null) {
                                            missingId = R.id.login_password
                                            val passwordLayout: TextInputLayout? =
                                                ViewFinder.findById<TextInputLayout>(R.id.login_password, view)
                                            if (passwordLayout != null) {
                                                missingId = R.id.login_problem
                                                val helpButton: TextView? =
                                                    ViewFinder.findById<TextView>(R.id.login_problem, view)
                                                if (helpButton != null) {
                                                    missingId = R.id.login_no_account_label
                                                    if (ViewFinder.findById<TextView>(R.id.login_no_account_label, view) != null) {
                                                        missingId = R.id.view_bottom_inset
                                                        val bottomInset: View? =
                                                            ViewFinder.findById<View>(R.id.view_bottom_inset, view)
                                                        if (bottomInset != null) {
                                                            // The cast assumes the layout's root is a
                                                            // ConstraintLayout; any other root type throws
                                                            // ClassCastException here.
                                                            return FragmentLoginBinding(
                                                                view as ConstraintLayout,
                                                                emailLayout,
                                                                facebookButton,
                                                                forgotPasswordButton,
                                                                createAccountButton,
                                                                loginButton,
                                                                passwordLayout,
                                                                helpButton,
                                                                bottomInset
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup fails. For example, if login_password is absent, missingId
        // still holds R.id.login_password, so the message carries that view's full resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the fragment resumes, not only the first time it is shown.
        SessionHolder.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fields are filled before the watchers are added, so restoring the saved text does
        // not feed back into the view model or trigger email validation.
        binding.emailLayout.editText?.setText(viewModel.email.value)
        binding.passwordLayout.editText?.setText(viewModel.password.value)

        // The watchers are added again each time the view is created, and each new watcher is
        // bound to the fresh binding.
        binding.emailLayout.editText?.addTextChangedListener(
            EmailTextWatcher(binding, this)
        )

        binding.passwordLayout.editText?.addTextChangedListener(
            PasswordTextWatcher(this)
        )

        // The launcher is passed so that the view model can start an activity whose result reaches
        // EmailResultCallback.
        binding.loginButton.setOnClickListener {
            viewModel.loginCommand(activityLauncher)
        }

        binding.forgotPasswordButton.setOnClickListener {
            viewModel.nav(requireNav(), R.id.follow_me)
        }

        viewModel.attach(this)

        binding.createAccountButton.setOnClickListener {
            viewModel.nav(requireNav(), R.id.signIn)
        }

        // The button stays hidden whatever the flag says
        binding.facebookButton.apply {
            FeatureFlags.isEnabled("FACEBOOK_ENABLED")
            visibility = View.GONE
            FeatureFlags.isEnabled("FACEBOOK_ENABLED")
        }

        // Only the bottom edge's window insets are applied to the spacer view.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.bottomInset,
            EdgeInsetsListener(arrayOf(InsetEdge.BOTTOM))
        )
        binding.helpButton.setOnClickListener(NavClickHandler(this, 1))

        // Each formValid emission enables or disables the login button, so the form state, not the
        // click handler, decides whether login can be pressed.
        viewLifecycleOwner.runLaunchBlocks({
            viewModel.formValid.collect { isValid ->
                binding.loginButton.isEnabled = isValid
            }
        })

    }

}

package fr.torrolix.midezo.clone.ui.authentication

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.common.InputValidators
import app.login.LogInFragment
import app.session.AuthState
import app.ui.wrappers.LogInCoroutine
import app.ui.wrappers.SignUpCoroutine
import com.midezo.kmm.logic.user.UserRepository
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.authentication.pasword.ChangePasswordActivity
import kit.Kit
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import session.SessionHolder

/**
 * The state of the authentication screen, shared by its log-in and sign-up forms: the step shown,
 * the form's email and password, the request in progress, its error and the resulting
 * [AuthState].
 */
class AuthenticationViewModel(application: Application) : AndroidViewModel(application) {

    enum class Step { SIGN_UP, LOG_IN }

    /** The form on screen; sign-up first. */
    val currentStep = MutableStateFlow(Step.SIGN_UP)
    val mutableShowView: MutableStateFlow<Step> get() = currentStep
    val step: MutableStateFlow<Step> get() = currentStep
    val showView: StateFlow<Step> get() = currentStep

    /** NotYetAuthenticated until a login or sign-up ends with the user's profile. */
    val authState = MutableStateFlow<AuthState>(AuthState.NotYetAuthenticated)
    val navigation: StateFlow<AuthState> get() = authState

    /** The last request's failure, null while there is none; shown once. */
    val error = OneTimeError()

    /** True while a request runs. */
    val loading = MutableStateFlow(false)
    val authCompleted: MutableStateFlow<Boolean> get() = loading

    val emailState = MutableStateFlow("")
    val email: StateFlow<String> get() = emailState
    val passwordState = MutableStateFlow("")
    val password: StateFlow<String> get() = passwordState
    val passwordFlow: MutableStateFlow<String> get() = passwordState

    /** Log-in needs a well-formed email and a password. */
    val formValid: Flow<Boolean> = combine(emailState, passwordState) { email, password -> isLogInValid(email, password) }

    /** Sign-up needs a well-formed email and a password that InputValidators accepts. */
    val signUpValid: Flow<Boolean> = combine(emailState, passwordState) { email, password ->
        InputValidators.isValidEmail(email) && InputValidators.isValidPassword(password)
    }

    val authRepository: UserRepository get() = Kit.get().userRepository

    /** Starts the screens whose result comes back to the log-in form (the forgotten password). */
    private var launcher: ActivityResultLauncher<Intent>? = null

    fun prefillEmail(email: String) = emailState.update { email }

    fun updateEmail(email: String) = emailState.update { email }

    fun attach(fragment: LogInFragment) {
        launcher = fragment.activityLauncher
    }

    /** The log-in button: tracked, then the login runs while this view model lives. */
    fun loginCommand(launcher: ActivityResultLauncher<Intent>) {
        this.launcher = launcher
        SessionHolder.trackLogIn()
        viewModelScope.launch { login() }
    }

    /** Sends nothing unless the form is valid. */
    suspend fun login() {
        if (!isLogInValid(emailState.value, passwordState.value)) return
        error.update { null }
        LogInCoroutine(this)()
    }

    /** Sends nothing unless the form is valid. */
    suspend fun signUp() {
        if (!InputValidators.isValidEmail(emailState.value) || !InputValidators.isValidPassword(passwordState.value)) return
        error.update { null }
        SignUpCoroutine(this)()
    }

    /**
     * The log-in form's links: R.id.follow_me asks for a new password (its screen sends the email
     * back to the form), R.id.signIn goes to the sign-up form.
     */
    fun nav(navigator: Activity, destination: Int) {
        when (destination) {
            R.id.follow_me -> {
                val intent = Intent(navigator, ChangePasswordActivity::class.java)
                    .putExtra(ChangePasswordActivity.EXTRA_FORGOTTEN, true)
                launcher?.launch(intent) ?: navigator.startActivity(intent)
            }
            R.id.signIn -> {
                SessionHolder.trackSignUpSelected()
                currentStep.update { Step.SIGN_UP }
            }
        }
    }

    override fun onCleared() {
        launcher = null
    }

    private fun isLogInValid(email: String, password: String) =
        InputValidators.isValidEmail(email) && password.isNotEmpty()

    /** A state whose collectors get each new value once: a screen that comes back is not given it again. */
    class OneTimeError : Flow<Throwable?> {
        private val changes = Channel<Throwable?>(Channel.CONFLATED)
        var value: Throwable? = null
            private set

        fun update(function: (Throwable?) -> Throwable?) {
            value = function(value)
            changes.trySend(value)
        }

        override suspend fun collect(collector: FlowCollector<Throwable?>) = changes.receiveAsFlow().collect(collector)
    }
}

/** The same view model under the name the log-in form uses. */
typealias AuthViewModel = AuthenticationViewModel

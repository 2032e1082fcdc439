package home

import androidx.lifecycle.ViewModelProvider
import app.common.ViewModelFactories
import core.ProfileViewModel
import fr.torrolix.midezo.clone.ui.home.HomeFragment
import settings.SettingsProvider
import app.common.IntentHelper
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import tracking.SessionHolder

/**
 * The session has expired, "log in": the expired user's session is cleared, so the next log-in
 * starts clean, the profile is read again (now anonymous) and the log-in form opens.
 */
class ClearLastUserAction(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        clearSession(fragment)
        fragment.context?.let { IntentHelper.startActivity(it, AuthenticationActivity.Launcher.createIntent(it, false, true, false, null), true) }
    }
}

/** The session has expired, "cancel": the user goes on logged out. */
class LogoutAction(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        clearSession(fragment)
        SessionHolder.clearSession()
    }
}

private fun clearSession(fragment: HomeFragment) {
    val activity = fragment.activity ?: return
    SettingsProvider(activity).clearSession()
    val extras = androidx.lifecycle.viewmodel.MutableCreationExtras()
    extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = activity.application
    ViewModelFactories.create(ProfileViewModel::class.java, extras).refresh()
}

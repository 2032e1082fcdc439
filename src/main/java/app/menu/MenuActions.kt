package app.menu

import app.common.IntentHelper
import di.ServiceLocator
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import fr.torrolix.midezo.clone.ui.menu.MenuFragment
import session.SessionHolder
import settings.SettingsProvider

/** The menu could not be loaded, "close": the screen ends. */
class MenuFinishActivity(private val fragment: MenuFragment) : () -> Unit {
    override fun invoke() {
        fragment.activity?.finish()
    }
}

/**
 * The session has expired, "log in": the log-in form opens on the last user's address, which is
 * read once and cleared.
 */
class MenuLogInAction(private val fragment: MenuFragment) : () -> Unit {
    override fun invoke() {
        val context = fragment.context ?: return
        val storage = ServiceLocator.storage
        val lastUser = storage.getStringOrNull(KEY_LAST_CONNECTED_USER_MAIL)
        storage.putString(KEY_LAST_CONNECTED_USER_MAIL, null)
        IntentHelper.startActivity(context, AuthenticationActivity.Launcher.createIntent(context, false, true, false, lastUser), true)
    }
}

/** The session has expired, "cancel": the reader goes on logged out and is forgotten. */
class MenuClearLastConnectedUser(private val fragment: MenuFragment) : () -> Unit {
    override fun invoke() {
        val context = fragment.context ?: return
        ServiceLocator.storage.putString(KEY_LAST_CONNECTED_USER_MAIL, null)
        SettingsProvider(context).clearSession()
        SessionHolder.clearSession()
    }
}

/** Near the end of the results, the next page is asked for. */
class MenuSearchLoadMoreReference(private val viewModel: SearchViewModel) : (Boolean) -> Unit {
    override fun invoke(nearEnd: Boolean) {
        if (nearEnd) viewModel.loadMore()
    }
}

private const val KEY_LAST_CONNECTED_USER_MAIL = "KEY_LAST_CONNECTED_USER_MAIL"

package purchase

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.common.ViewModelFactories
import core.ProfileViewModel

/**
 * The app-wide profile view model, as the screens get it, for the paywall's result handler.
 */
class ProfileViewModelProvider(private val application: Application) : () -> ProfileViewModel {
    override fun invoke(): ProfileViewModel {
        val extras = MutableCreationExtras()
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = application
        return ViewModelFactories.create(ProfileViewModel::class.java, extras)
    }
}

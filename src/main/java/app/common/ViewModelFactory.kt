package app.common

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.lifecycle.viewmodel.CreationExtras
import viewmodels.AppViewModel
import viewmodels.AppViewModelImpl

/**
 * ViewModel factory that builds ViewModels from the [Application] found in the creation extras
 * and hands back an already created instance when one of the requested type exists.
 */
class ViewModelFactory : ViewModelProvider.Factory {
    /**
     * ViewModels created so far; returned again instead of creating new instances.
     */
    val createdViewModels = ArrayList<ViewModel>()

    /**
     * checkNotNull throws IllegalStateException when the extras carry no APPLICATION_KEY.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Get Application or throw an exception
        val application = checkNotNull(extras[AndroidViewModelFactory.APPLICATION_KEY])

        // Do not create new instance if we already track a ViewModel of this type
        createdViewModels.filterIsInstance(modelClass).firstOrNull()?.let {
            // filterIsInstance also matches subclasses, so a cached subclass instance is returned
            // for a request for its supertype.
            return it
        }

        // Other types need a public constructor taking exactly one Application, or getConstructor
        // throws.
        val viewModel = when (modelClass) {
            AppViewModel::class.java -> {
                AppViewModelImpl(application)
            }
            else -> {
                // Call the (Application) constructor reflectively
                modelClass.getConstructor(Application::class.java).newInstance(application)
            }
        }
        // An instance is dropped from the list once it is cleared, so a later request builds a
        // new one.
        viewModel.addCloseable { createdViewModels.remove(viewModel) }
        createdViewModels += viewModel

        // Cast is safe because ViewModel being created use the right classType
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}

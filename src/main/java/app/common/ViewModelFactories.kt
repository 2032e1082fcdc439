/*
 * Holds one process-wide ViewModelFactory, so every create call shares its list of ViewModels that
 * are already built.
 */
package app.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Shared [ViewModelFactory] instance.
 */
object ViewModelFactories {
    val factory: ViewModelFactory = ViewModelFactory()

    fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = factory.create(modelClass, extras)
}

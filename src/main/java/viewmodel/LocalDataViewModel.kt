package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.common.ViewModelFactories
import cache.CacheViewModel

/** The local data screen's state: the results of the shared [CacheViewModel]'s clears. */
class LocalDataViewModel(application: Application) : AndroidViewModel(application) {
    val clearCacheAdvertisingData = MutableCreationExtras()
        .apply { set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, application) }
        .let { ViewModelFactories.create(CacheViewModel::class.java, it).clearCacheAdvertisingData }

    /** Another version's delete button (`app.account.SecondaryClickDispatcher` kind 5); its body is not shown. */
    external fun deleteLocalData()
}

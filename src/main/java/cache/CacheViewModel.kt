package cache

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/** The app-wide cache actions; each result goes to whoever collects [clearCacheAdvertisingData]. */
class CacheViewModel(application: Application) : AndroidViewModel(application) {
    class Results {
        val flow = MutableSharedFlow<Result<Boolean>?>(extraBufferCapacity = 1)
    }

    val clearCacheAdvertisingData = Results()

    /** The ad code keeps no cache of its own, so there is nothing to remove: the clear succeeds. */
    fun clearAdvertisingCache() {
        clearCacheAdvertisingData.flow.tryEmit(Result.success(true))
    }

    /** Another version's clear of the local data (its body is not in the tree); only io.didomi.sdk.M0_2 names it. */
    external fun clearLocalData()
}

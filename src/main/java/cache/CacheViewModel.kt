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
    external fun clearLocalData()

    fun clearAdvertisingCache() {
        clearCacheAdvertisingData.flow.tryEmit(Result.success(true))
    }
}

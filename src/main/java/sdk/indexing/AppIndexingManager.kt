package sdk.indexing

import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app-indexing state of another version's SDK layer, as app.dispatch.TaskRunnable kind 2 reads and sets
 * it. Nothing in the app starts app indexing; the session id's source is not in the tree.
 */
abstract class AppIndexingManager {
    abstract class ViewIndexer {
        abstract fun schedule()
    }

    companion object {
        @JvmField val isAppIndexingEnabled = AtomicBoolean(false)
        @JvmStatic var sessionId: String? = null
        @JvmStatic var viewIndexer: ViewIndexer? = null
        @JvmStatic var isCheckingSession = false
        @JvmStatic external fun getDeviceSessionId(): String?
    }
}

package extensions

import androidx.lifecycle.LifecycleOwner
import app.common.runLaunchBlocks
import kotlinx.coroutines.CoroutineScope

/** Runs the blocks while [owner] is started (as runLaunchBlocks). */
object CollectWithLifecycle {
    fun collect(owner: LifecycleOwner, vararg blocks: suspend CoroutineScope.() -> Unit) = owner.runLaunchBlocks(*blocks)
}

package util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs each of [collectors] (typically a flow's collect) while [owner] is at least started; they
 * stop when it stops and start again when it starts again.
 */
fun flow(owner: LifecycleOwner, vararg collectors: suspend CoroutineScope.() -> Unit) {
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collectors.forEach { launch { it() } }
        }
    }
}

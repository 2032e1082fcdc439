package app.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs each block side by side while the screen is started; they are cancelled when it stops and
 * run again when it starts again.
 */
fun LifecycleOwner.runLaunchBlocks(vararg blocks: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            blocks.forEach { launch(block = it) }
        }
    }
}

package app.common

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

// Runs each function in its own coroutine while the view lifecycle is at least STARTED.
suspend fun Fragment.launchWithStarted(functions: Array<out suspend () -> Unit>) {
    // Suspends until the view lifecycle is destroyed. The coroutines are cancelled below STARTED
    // and relaunched on each return to it.
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        functions.forEach { fn ->
            launch {
                fn.invoke()
            }
        }
    }
}

package app.deeplink

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs [block] while the fragment's view lives: from its creation; a view dropped before that runs nothing. */
fun Fragment.launchInLifecycle(block: suspend () -> Unit): Job =
    viewLifecycleOwner.let { owner -> owner.lifecycleScope.launch { owner.repeatOnLifecycle(Lifecycle.State.CREATED) { block() } } }

/** Runs each block, side by side, every time the fragment's view reaches STARTED, until it stops. */
fun Fragment.repeatWhenStarted(vararg blocks: suspend () -> Unit): Job =
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            blocks.forEach { block -> launch { block() } }
        }
    }

/** Runs each block, side by side, every time the screen reaches STARTED, until it stops. */
fun LifecycleOwner.launchWithLifecycle(vararg blocks: suspend () -> Unit): Job =
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            blocks.forEach { block -> launch { block() } }
        }
    }

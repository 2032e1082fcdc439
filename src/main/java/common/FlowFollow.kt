package common

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** Runs each collector at once while [fragment]'s view is started, again after each restart. */
suspend fun flowFollow(fragment: Fragment, collectors: Array<suspend () -> Unit>) {
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        coroutineScope { collectors.forEach { launch { it() } } }
    }
}

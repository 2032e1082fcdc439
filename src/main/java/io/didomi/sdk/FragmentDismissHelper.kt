/*
 * Dismisses a DialogFragment whenever a visibility flow from PreferencesViewModel emits false.
 * Each register call launches a collector in the fragment's view lifecycle scope and stores it in
 * the single job field, and cancel stops and clears that job. Registration reads
 * viewLifecycleOwner, so it must happen once the fragment's view exists.
 */
package io.didomi.sdk

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Helper class for closing fragments when preference visibility changes
 */
internal class FragmentDismissHelper {
    private var job: Job? = null

    /**
     * Register a listener for the notice state (preferencesVisible)
     */
    fun registerForNoticeState(fragment: DialogFragment, uiProvider: PreferencesViewModel) {
        val preferencesVisible = uiProvider.getPreferencesVisibleFlow()
        val viewLifecycleOwner = fragment.viewLifecycleOwner

        job = viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least RESUMED: it is cancelled when the
            // view drops below that state and restarted from scratch on each resume.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                preferencesVisible.collect { visible ->
                    if (!visible) {
                        fragment.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Register a listener for the preferences screens state (subScreenVisible)
     */
    fun registerForPreferencesState(fragment: DialogFragment, uiProvider: PreferencesViewModel) {
        val subScreenVisible = uiProvider.getSubScreenVisibleFlow()
        val viewLifecycleOwner = fragment.viewLifecycleOwner

        // Same pattern keyed on the sub-screen flow; the new coroutine replaces whatever job was
        // stored.
        job = viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                subScreenVisible.collect { visible ->
                    if (!visible) {
                        fragment.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Cancel any active subscription
     */
    fun cancel() {
        // Clearing the field after cancelling makes repeated calls no-ops.
        job?.cancel()
        job = null
    }
}

/*
 * Runs clickAction only when debounceDuration milliseconds have passed since the last accepted
 * click.
 */
package io.fenteno.views.presentation.views

import android.os.SystemClock
import android.view.View

internal class DebouncedOnClickListener(
    private val debounceDuration: Long, // in milliseconds
    private val clickAction: (View) -> Unit,
) : View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastClickTime >= debounceDuration) {
            // Only accepted clicks reset the timer, so rapid taps cannot extend the block.
            lastClickTime = currentTime
            clickAction(v)
        }
    }
}

package app.dispatch

import android.animation.Animator

/** The comment box's animations of another version, as the dispatchers in this package reach them. Nothing in the app creates one. */
abstract class ControlsAnimationManager {
    abstract val openAnimator: Animator
    abstract val replyAnimator: Animator

    abstract val primaryAnimator: Animator
    abstract val secondaryAnimator: Animator
    abstract val tertiaryAnimator: Animator
    abstract val followUpRunnable: Runnable

    abstract fun cancelScheduled()
    abstract fun scheduleDelayed(delayMillis: Long, action: Runnable)
    abstract fun updateState(state: Int)
}

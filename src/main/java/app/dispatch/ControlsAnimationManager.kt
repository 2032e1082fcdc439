package app.dispatch

import android.animation.Animator

/** The comment box's animations of another version, as NavClickHandler kind 0 reaches them. Nothing in the app creates one. */
abstract class ControlsAnimationManager {
    abstract val openAnimator: Animator
    abstract val replyAnimator: Animator

    abstract fun cancelScheduled()
}

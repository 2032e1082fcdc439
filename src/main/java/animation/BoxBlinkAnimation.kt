package animation

import android.animation.ValueAnimator

/** Shows the page's boxes briefly: the fraction goes 0 → 1 → 0 twice. */
class BoxBlinkAnimation {
    private var animator: ValueAnimator? = null

    fun startAnimation(update: (Float) -> Unit) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f, 0f, 1f, 0f).apply {
            duration = 1200
            addUpdateListener { update(it.animatedValue as Float) }
            start()
        }
    }
}

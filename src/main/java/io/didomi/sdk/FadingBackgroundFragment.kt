/*
 * Base activity that fades a view, supplied by a subclass, in to a resource-defined alpha and out
 * to GONE, over a resource-defined duration. showBackground and hideBackground each return early
 * when the view is already in their target state. Otherwise they start a new fade.
 */
package io.didomi.sdk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity

internal abstract class FadingBackgroundFragment : AppCompatActivity() {

    /**
     * Must be assigned by the subclass before showBackground or hideBackground runs, or access
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var background: View

    private val backgroundAlpha: Float by lazy {
        val resourceAlpha = TypedValue()
        // resolveRefs is true so a referenced dimen resolves to its float value.
        resources.getValue(R.dimen.didomi_tv_colored_background_alpha, resourceAlpha, true)
        resourceAlpha.float
    }

    private val animationDuration: Long by lazy {
        resources.getInteger(
            R.integer.didomi_fragment_slide_animation_time
        ).toLong()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    fun showBackground() {
        background.apply {
            clearAnimation()

            if (alpha == backgroundAlpha && visibility == View.VISIBLE) {
                return
            }

            // Restarting from 0 makes every fade-in begin from fully transparent, even after a
            // half-finished hide.
            alpha = 0f
            visibility = View.VISIBLE
            // Clearing the listener stops a FadeOutListener left by an earlier hide from setting
            // GONE when this fade-in ends.
            animate().alpha(backgroundAlpha).setDuration(animationDuration).setListener(null)
        }
    }

    fun hideBackground() {
        background.apply {
            clearAnimation()

            if (alpha == 0f && visibility == View.GONE) {
                return
            }

            // Visibility becomes GONE only when the fade ends, through FadeOutListener.
            animate()
                .alpha(0f)
                .setDuration(animationDuration)
                .setListener(FadeOutListener(this))
        }
    }

    class FadeOutListener(private val background: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            background.visibility = View.GONE
        }
    }
}

/*
 * Copies each Float frame value of the animator onto the ImageView as the same scale on both axes;
 * a non-Float animated value throws ClassCastException.
 */
package app.common

import android.animation.ValueAnimator
import android.widget.ImageView

class ImageScaleUpdateListener(private val imageView: ImageView) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        with(animation) {
            val scale = animation.animatedValue as Float
            imageView.scaleX = scale
            imageView.scaleY = scale
        }
    }
}

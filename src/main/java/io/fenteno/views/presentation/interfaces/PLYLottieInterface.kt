package io.fenteno.views.presentation.interfaces

import android.widget.ImageView

/**
 * What a view that shows a Lottie animation must do: the SDK's PLYLottieView, or a view the
 * client provides.
 */
interface PLYLottieInterface {
    /** Loads the animation at animationUrl, looping it when loop is true, and starts it. */
    fun setup(animationUrl: String, loop: Boolean, scaleType: ImageView.ScaleType)
    fun play()
    fun stop()
}

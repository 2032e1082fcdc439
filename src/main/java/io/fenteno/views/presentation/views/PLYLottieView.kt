/*
 * Wraps the Lottie animation view, reached only through reflection, so the library is optional at
 * runtime: when its class cannot be loaded or built, a plain ImageView is hosted instead. The
 * child is created once, when this view is built, and added as its child. setup loads an animation
 * from a URL, sets repeat and failure logging, then starts playback; setup, play and stop do
 * nothing when the class is absent. Reflection failures are logged, not thrown.
 */
package io.fenteno.views.presentation.views

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import io.fenteno.ext.PLYLogger
import io.fenteno.views.presentation.interfaces.PLYLottieInterface
import java.lang.reflect.Proxy

@SuppressLint("AppCompatCustomView")
internal class PLYLottieView(context: Context) : FrameLayout(context), PLYLottieInterface {

    /**
     * Falls back to an ImageView if the class exists but its Context constructor fails.
     */
    private fun getLottieAnimationView(): Any {
        return try {
            val lottieAnimationViewClass = Class.forName("com.airbnb.lottie.LottieAnimationView")
            lottieAnimationViewClass.getDeclaredConstructor(Context::class.java)
                .newInstance(context) as Any
        } catch (e: Exception) {
            ImageView(context)
        }
    }

    /**
     * Typed Any so the Lottie class is never referenced at compile time.
     */
    val view: Any = if (hasLottie()) getLottieAnimationView() else ImageView(context)

    init {
        if (view is View) addView(view)
    }

    private fun hasLottie(): Boolean {
        return try {
            Class.forName("com.airbnb.lottie.LottieAnimationView")
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun setFailureListenerUsingReflection(view: Any) {
        try {
            val failureListenerMethod = view::class.java.getDeclaredMethod("setFailureListener", Class.forName("com.airbnb.lottie.LottieListener"))
            // Builds a dynamic LottieListener implementation whose every call logs its first
            // argument as the failure Throwable.
            val failureListener = Proxy.newProxyInstance(
                Class.forName("com.airbnb.lottie.LottieListener").classLoader,
                arrayOf(Class.forName("com.airbnb.lottie.LottieListener"))
            ) { _, _, args ->
                val throwable = args[0] as Throwable
                PLYLogger.e("Unable to load Lottie animation", throwable)
                null
            }
            failureListenerMethod.invoke(view, failureListener)
        } catch (e: Exception) {
            PLYLogger.e("Unable to set Lottie failure listener", e)
        }
    }
    override fun play() {
        if (hasLottie().not()) return
        try {
            view::class.java.getDeclaredMethod("playAnimation").invoke(view)
        } catch (e: Exception) {
            PLYLogger.w("Unable to call Lottie method playAnimation", e)
        }
    }

    override fun setup(url: String, repeat: Boolean, scaleType: ImageView.ScaleType) {
        if (hasLottie().not()) return
        try {
            view::class.java.getDeclaredMethod("setAnimationFromUrl", String::class.java).invoke(view, url)
            view::class.java.getDeclaredMethod("enableMergePathsForKitKatAndAbove", Boolean::class.java).invoke(view, true)
            view::class.java.getDeclaredMethod("setRepeatMode", Int::class.java).invoke(view, ValueAnimator.RESTART)
            // INFINITE loops forever; 0 plays once with no repeats.
            view::class.java.getDeclaredMethod("setRepeatCount", Int::class.java).invoke(view, if (repeat) ValueAnimator.INFINITE else 0)
            setFailureListenerUsingReflection(view)
        } catch (e: Exception) {
            PLYLogger.w("Unable to call Lottie method", e)
        }
        // Runs even if a reflective call above threw, so the scale type and playback still apply.
        if (view is ImageView) {
            (view as ImageView).scaleType = scaleType
        }
        play()
    }

    override fun stop() {
        if (hasLottie()) {
            try {
                view::class.java.getDeclaredMethod("pauseAnimation").invoke(view)
            } catch (e: Exception) {
                PLYLogger.w("Unable to call Lottie method pauseAnimation", e)
            }
        }
    }
}

/*
 * Shows a Lottie animation, either in a view built by the Fenteno.lottieView factory or in a
 * PLYLottieView. setup() loads the normal animation URL, updateState() swaps between the normal
 * and selected URLs, onDisplayed() plays and onHidden()/onDestroy() stop. Every animation call is
 * skipped unless the view implements PLYLottieInterface. playJob is shared by play() and stop(),
 * so a stop cancels a play that is still pending.
 */
package io.fenteno.views.presentation.children

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.fenteno.ext.ComponentState
import io.fenteno.ext.Fenteno
import io.fenteno.views.presentation.interfaces.PLYLottieInterface
import io.fenteno.views.presentation.models.Lottie
import io.fenteno.views.presentation.models.PresentationAction
import io.fenteno.views.presentation.views.PLYLottieView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LottieView(override val context: Context, override val component: Lottie) : ChildView<Lottie>(context, component) {

    /**
     * Chosen once at construction. If the factory is set but returns null, a plain View is used,
     * and every later setup, play and stop call does nothing.
     */
    override val view: View =
        if (hasProvidedLottieView()) getClientLottieView() else PLYLottieView(context)

    private fun displayLottie(animationUrl: String?) {
        // A null URL leaves the current animation in place. Looping needs repeat to be exactly
        // true; zoomToFill true crops, otherwise the animation fits inside.
        if (view is PLYLottieInterface && animationUrl != null) {
            (view as PLYLottieInterface).setup(
                animationUrl = animationUrl,
                loop = component.repeat == true,
                scaleType = if (component.zoomToFill == true) android.widget.ImageView.ScaleType.CENTER_CROP else android.widget.ImageView.ScaleType.CENTER_INSIDE,
            )
        }
    }

    override fun setup(parent: ViewGroup) {
        super.setup(parent)

        displayLottie(component.animationUrl())


        // Apply size constraints once the view has been laid out
        view.post {

            // Set the maxHeight of the image if it has been set
            if (componentMaxHeight > 0 && view is android.widget.ImageView) {
                (view as android.widget.ImageView).maxHeight = componentMaxHeight
            }

            // Set the maxWidth of the image if it has been set
            if (componentMaxWidth > 0 && view is android.widget.ImageView) {
                (view as android.widget.ImageView).maxWidth = componentMaxWidth
            }
        }
    }

    override fun onDestroy() {
        stop()
    }

    override fun onDisplayed() {
        play()
    }

    override fun onHidden() {
        stop()
    }

    private fun getClientLottieView(): View {
        val clientView = Fenteno.lottieView?.invoke()
        return clientView ?: View(context)
    }

    private fun hasProvidedLottieView(): Boolean {
        return Fenteno.lottieView != null
    }

    override fun updateState(state: ComponentState, action: PresentationAction?) {
        super.updateState(state, action)

        // When selected and animationSelectedUrl() is null, displayLottie ignores it and the
        // current animation keeps showing.
        val animationUrl = if (state == ComponentState.selected){
            component.animationSelectedUrl()
        } else {
            component.animationUrl()
        }
        displayLottie(animationUrl)
    }

    private var playJob: Job? = null

    fun play() {
        if (view is PLYLottieInterface) {
            // Cancelling the pending job means repeated onDisplayed calls within 100 ms still lead
            // to a single play.
            playJob?.cancel()
            playJob = launch {
                delay(100)
                (view as PLYLottieInterface).play()
            }
        }
    }

    fun stop() {
        if (view is PLYLottieInterface) {
            // Cancelling here stops a play scheduled less than 100 ms ago from starting after the
            // stop; the stop itself runs without delay.
            playJob?.cancel()
            playJob = null
            launch {
                (view as PLYLottieInterface).stop()
            }
        }
    }
}

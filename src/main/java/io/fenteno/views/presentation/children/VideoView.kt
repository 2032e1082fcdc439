/*
 * Shows a video component by choosing a player view when the object is built: a player supplied
 * through Fenteno.playerView comes first, then PLYPlayerView if that class can be loaded, and
 * otherwise an empty View. setup and updateState send a URL to the player through display.
 * Playback follows visibility: onDisplayed starts a cancellable job that plays after 100 ms,
 * onHidden cancels that job and pauses, and onDestroy releases the player. Every player call goes
 * through PLYPlayerInterface, so it does nothing when the chosen view does not implement that
 * interface.
 */
package io.fenteno.views.presentation.children

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.fenteno.ext.ComponentState
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.Fenteno
import io.fenteno.player.PLYPlayerView
import io.fenteno.views.presentation.interfaces.PLYPlayerInterface
import io.fenteno.views.presentation.models.PresentationAction
import io.fenteno.views.presentation.models.Video
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class VideoView(override val context: Context, override val component: Video): ChildView<Video>(context, component) {

    /**
     * Chosen once and never replaced. The empty View fallback does not implement
     * PLYPlayerInterface, so every later setup, play, pause and release call on it is skipped.
     */
    override val view: View = if (hasProvidedPlayer()) getClientPlayerView()
    else if (hasPlayerModule()) getPLYPlayerView() else View(context)

    /**
     * Does nothing when the view is not a player or the URL is null, so a missing URL leaves the
     * previously set video in place.
     */
    private fun display(videoUrl: String?) {
        (view as? PLYPlayerInterface)?.let { playerView ->
            videoUrl?.let { url ->
                playerView.setup(url,component.contentMode, component.isMuted, component.repeat)
            }
        }
    }

    private fun getClientPlayerView(): View {
        // Fenteno.playerView can be a class name, which is built through reflection with its
        // (Context) constructor, or a ready View, which is used as is. Any other type gives an
        // empty View.
        return when (val it = Fenteno.playerView) {
            is String -> try {
                Class.forName(it).getDeclaredConstructor(Context::class.java).newInstance(context) as View
            } catch (e: Exception) {
                // This covers a class that is missing, a class with no (Context) constructor, and
                // an instance that is not a View. Each case is logged and falls back to an empty
                // View.
                PLYLogger.e("Unable to create instance of player view", e)
                View(context)
            }
            is View -> it
            else -> View(context)
        }
    }

    private fun getPLYPlayerView(): View {
        return try {
            PLYPlayerView::class.java.getDeclaredConstructor(Context::class.java).newInstance(context) as View
        } catch (e: Exception) {
            PLYLogger.e("Unable to create instance of PLYPlayerView", e)
            View(context)
        }
    }

    /**
     * Referring to the class fails with a class-loading Error when the player module is absent.
     * Catching Throwable instead of Exception turns that Error into false.
     */
    private fun hasPlayerModule(): Boolean {
        return try {
            PLYPlayerView::class.java
            true
        } catch (e: Throwable) {
            false
        }
    }

    private fun hasProvidedPlayer(): Boolean {
        return Fenteno.playerView != null
    }

    override fun onDestroy() {
        super.onDestroy()

        (view as? PLYPlayerInterface)?.release()
    }

    /**
     * Holds the pending delayed play so that a second display, or a hide, can cancel it before it
     * fires.
     */
    private var playJob: Job? = null

    override fun onDisplayed() {
        super.onDisplayed()

        if (view is PLYPlayerInterface) {
            // Cancelling first means two quick display calls give a single play call, not two.
            playJob?.cancel()
            playJob = launch {
                delay(100)
                (view as PLYPlayerInterface).play()
            }
        }
    }

    override fun onHidden() {
        super.onHidden()

        // The job is cancelled before pausing so that a play scheduled in the last 100 ms cannot
        // restart the video after the pause.
        playJob?.cancel()
        (view as? PLYPlayerInterface)?.pause()
    }

    override fun setup(parent: ViewGroup) {
        super.setup(parent)

        display(component.videoUrl())
    }

    override fun updateState(state: ComponentState, action: PresentationAction?) {
        super.updateState(state, action)

        // Only the selected state uses selectedVideoUrl. Every other state goes back to videoUrl.
        val videoUrl = when (state) {
            ComponentState.selected -> component.selectedVideoUrl()
            else -> component.videoUrl()
        }

        display(videoUrl)
    }
}

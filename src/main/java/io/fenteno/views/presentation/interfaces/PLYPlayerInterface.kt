/*
 * Player contract for media loaded by URL; setup's repeat flag defaults to true.
 */
package io.fenteno.views.presentation.interfaces

internal interface PLYPlayerInterface {
    fun setup(url: String, contentMode: String, isMuted: Boolean, repeat: Boolean = true)
    fun play()
    fun pause()
    fun release()
}

package pd

/** A receiver of errors (the other kind of app.audio.AudioPlaylistFunction hands it one). */
fun interface q0_2 {
    fun m(error: Throwable)
}

package app.audio

/** A receiver of errors (the other kind of [AudioPlaylistFunction] hands it one). */
fun interface ErrorReceiver {
    fun onError(error: Throwable)
}

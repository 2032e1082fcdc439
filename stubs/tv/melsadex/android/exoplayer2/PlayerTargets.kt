// Stand-ins for the repackaged video player's classes (tv.melsadex.android.exoplayer2) that
// app.view.traversal.PlayerReleaseListener names: its player listener and two exceptions. Declaration only.
package tv.melsadex.android.exoplayer2

abstract class r_2 { interface b_2 { fun r(error: ExoPlaybackException) } }

class ExoPlaybackException(val type: Int, val errorCode: Int, cause: Throwable) : Exception(cause)

class ExoTimeoutException(message: String) : RuntimeException(message)

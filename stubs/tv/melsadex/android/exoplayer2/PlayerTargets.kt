// Stand-ins for the repackaged video player's classes (tv.melsadex.android.exoplayer2) that app.view.traversal
// and app.support name: its player listener, two exceptions, bundle creators and format. Declaration only.
package tv.melsadex.android.exoplayer2

abstract class r_2 { interface b_2 { fun r(error: ExoPlaybackException); fun g(value: Any?) } }

class ExoPlaybackException(val type: Int, val errorCode: Int, cause: Throwable) : Exception(cause)

class ExoTimeoutException(message: String) : RuntimeException(message)

interface d_2 { fun interface a_2 { fun d(t: android.os.Bundle): d_2 } }

abstract class j_2 : d_2 { companion object { lateinit var H: d_2.a_2 } }

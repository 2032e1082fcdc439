// Stand-in for the repackaged video player's log (m_2.c logs an error), as DeferredImageUpdater kind 1 calls it.
package Af

abstract class m_2 {
    companion object {
        @JvmStatic fun c(tag: String, message: String, throwable: Throwable?) { android.util.Log.e(tag, message, throwable) }
    }
}

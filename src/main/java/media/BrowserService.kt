package media

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat

/**
 * A media browser service whose tree starts at the node "root"; subclasses answer a client's
 * root request and the children of each node.
 */
abstract class BrowserService : MediaBrowserServiceCompat() {

    /** The root given to a client; [extras] go to it. */
    class Root(val extras: Bundle?)

    /** The answer to a children request: sent once, or detached to be sent later. */
    open class Result<T>(private val send: (T?) -> Unit, private val detach: () -> Unit) {
        fun sendResult(result: T?) = send(result)
        fun detach() = detach.invoke()
    }

    abstract fun onGetRoot(clientPackageName: String): Root?

    abstract fun onLoadChildren(id: String, result: Result<List<MediaBrowserCompat.MediaItem>>)

    final override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? =
        onGetRoot(clientPackageName)?.let { BrowserRoot(ROOT_ID, it.extras) }

    final override fun onLoadChildren(parentId: String, result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>) =
        onLoadChildren(parentId, Result({ result.sendResult(it) }, { result.detach() }))

    companion object {
        const val ROOT_ID = "root"
    }
}

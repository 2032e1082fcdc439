// Stand-in for the Melsadex ad SDK's user-agent holder (agent.UserAgent, not in the tree): the device's
// web user agent, read once, which the video player sends with its media requests.
package agent

import android.content.Context
import android.webkit.WebSettings

object UserAgent {
    var value: String? = null
        private set

    fun init(context: Context) {
        if (value == null) value = WebSettings.getDefaultUserAgent(context)
    }
}

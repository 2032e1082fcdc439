// Stand-in for the Melsadex ad SDK's link opener (browser.BrowserOpener, BrowserOpenTask; not in the
// tree): an ad's web link opens in the SDK's own BrowserActivity, a deep link through BrowserUtils.
package browser

import android.content.Context
import android.content.Intent
import app.common.BrowserUtils
import app.navigation.UrlCallback
import tv.melsadex.sdk.utils.browser.BrowserActivity

class BrowserOpener {
    fun open(context: Context, url: String) {
        context.startActivity(
            Intent(context, BrowserActivity::class.java)
                .putExtra("extra_url", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}

class BrowserOpenTask(private val context: Context, private val opener: BrowserOpener) : UrlCallback {
    override fun onWebUrl(url: String) = opener.open(context, url)

    override fun onDeeplink(url: String) {
        BrowserUtils.openDeeplink(context, url)
    }
}

package app.deeplink

import android.content.Context
import deeplink.openExternalLink

/** Opens a link of another site (a sponsor's) in the browser. */
object ExternalLinkOpener {
    fun open(context: Context, url: String): Boolean = context.openExternalLink(url)
}

package app.common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import app.navigation.UrlCallback
import tv.melsadex.sdk.utils.logger.MelsadexLog
import java.net.URISyntaxException

object BrowserUtils {

  /** The app is drawn in its night theme. */
  fun isNightMode(context: Context): Boolean =
    context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

  /**
   * Removes a leading "blob:" or "blob://" prefix from urls that contain "http",
   * then passes http and file urls to [UrlCallback.onWebUrl] and any other url to [UrlCallback.onDeeplink].
   */
  fun dispatchUrl(
    urlString: String,
    callback: UrlCallback,
  ) {
    var url = urlString
    "blob://".toRegex().apply {
      if (url.startsWith("blob://") && url.contains("http")) {
        url = split(urlString)[1]
      } else if (url.startsWith("blob:") && url.contains("http")) {
        val regex = "blob:".toRegex()
        val blobStr: CharSequence = urlString
        url = regex.split(blobStr)[1]
      }
    }

    if (url.startsWith("http") || url.startsWith("file")) {
      callback.onWebUrl(url)
    } else {
      callback.onDeeplink(url)
    }

  }

  fun openDeeplink(
    context: Context,
    deeplink: String?,
  ): Boolean {
    var deeplinkOpened =
      false // At the beginning of the try, no deeplink was opened

    try {
      val intent = Intent.parseUri(deeplink, 0).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
      }

      context.startActivity(intent)
      deeplinkOpened = true

    } catch (activityDoNotExist: ActivityNotFoundException) {
      MelsadexLog.w(
        "BrowserUtils",
        "Error during deeplink open: $deeplink\n $activityDoNotExist",
        null,
      )
    } catch (invalidDeeplink: URISyntaxException) {
      MelsadexLog.w(
        "BrowserUtils",
        "Error during deeplink open: $deeplink\n $invalidDeeplink",
        null,
      )
    }

    return deeplinkOpened
  }


}
